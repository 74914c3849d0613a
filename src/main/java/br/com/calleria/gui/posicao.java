/*
 * Plain mutable holder for an id and two corner points, start (xInicial, yInicial) and end
 * (xFinal, yFinal). The setters store values as given, with no check that the end lies past the
 * start.
 */
package br.com.calleria.gui;

/**
 * Area clicavel da imagem do catalogo (FrmCatalagoV2), em percentual da tela.
 */
public class posicao {

	/**
	 * Every field stays at zero until its setter is called.
	 */
	private int id;
	private int xInicial;
	private int yInicial;
	private int xFinal;
	private int yFinal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getxInicial() {
		return xInicial;
	}

	public void setxInicial(int xInicial) {
		this.xInicial = xInicial;
	}

	public int getyInicial() {
		return yInicial;
	}

	public void setyInicial(int yInicial) {
		this.yInicial = yInicial;
	}

	public int getxFinal() {
		return xFinal;
	}

	public void setxFinal(int xFinal) {
		this.xFinal = xFinal;
	}

	public int getyFinal() {
		return yFinal;
	}

	public void setyFinal(int yFinal) {
		this.yFinal = yFinal;
	}
}
