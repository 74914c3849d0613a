package br.com.calleria.dto;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Filled from a positional JSON array by setAtributos. The percentage, height and width fields are
 * set only through their own setters.
 */
public class CatalogoPaginasProdutosBase implements Serializable{
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 4324L;
	/**
	 * 
	 * @uml.property  name="codCatalogo"
	 */
	String codCatalogo;
	/**
	 * 
	 * @uml.property  name="codProduto"
	 */
	String codProduto;
	/**
	 * 
	 * @uml.property  name="imagem"
	 */
	String imagem;
	/**
	 * 
	 * @uml.property  name="posicaoX"
	 */
	float posicaoX;
	/**
	 * 
	 * @uml.property  name="posicaoY"
	 */
	float posicaoY;
	/**
	 * 
	 * @uml.property  name="percPosicaoX"
	 */
	float percPosicaoX;
	/**
	 * 
	 * @uml.property  name="percPosicaoY"
	 */
	float percPosicaoY;
	/**
	 * 
	 * @uml.property  name="distanciaX"
	 */
	float distanciaX;
	/**
	 * 
	 * @uml.property  name="distanciaY"
	 */
	float distanciaY;
	/**
	 * 
	 * @uml.property  name="altura"
	 */
	float altura;
	/**
	 * 
	 * @uml.property  name="largura"
	 */
	float largura;
	/**
	 * Getter of the property <tt>codCatalogo</tt>
	 * @return  Returns the codCatalogo.
	 * 
	 * @uml.property  name="codCatalogo"
	 */
	public String getCodCatalogo() {
		return codCatalogo;
	}
	/**
	 * Getter of the property <tt>codProduto</tt>
	 * @return  Returns the codProduto.
	 * 
	 * @uml.property  name="codProduto"
	 */
	public String getCodProduto() {
		return codProduto;
	}
	/**
	 * Getter of the property <tt>imagem</tt>
	 * @return  Returns the imagem.
	 * 
	 * @uml.property  name="imagem"
	 */
	public String getImagem() {
		return imagem;
	}
	/**
	 * Getter of the property <tt>posicaoX</tt>
	 * @return  Returns the posicaoX.
	 * 
	 * @uml.property  name="posicaoX"
	 */
	public float getPosicaoX() {
		return posicaoX;
	}
	/**
	 * Getter of the property <tt>posicaoY</tt>
	 * @return  Returns the posicaoY.
	 * 
	 * @uml.property  name="posicaoY"
	 */
	public float getPosicaoY() {
		return posicaoY;
	}
	/**
	 * Getter of the property <tt>percPosicaoX</tt>
	 * @return  Returns the percPosicaoX.
	 * 
	 * @uml.property  name="percPosicaoX"
	 */
	public float getPercPosicaoX() {
		return percPosicaoX;
	}
	/**
	 * Getter of the property <tt>percPosicaoY</tt>
	 * @return  Returns the percPosicaoY.
	 * 
	 * @uml.property  name="percPosicaoY"
	 */
	public float getPercPosicaoY() {
		return percPosicaoY;
	}
	/**
	 * Getter of the property <tt>distanciaX</tt>
	 * @return  Returns the distanciaX.
	 * 
	 * @uml.property  name="distanciaX"
	 */
	public float getDistanciaX() {
		return distanciaX;
	}
	/**
	 * Getter of the property <tt>distanciaY</tt>
	 * @return  Returns the distanciaY.
	 * 
	 * @uml.property  name="distanciaY"
	 */
	public float getDistanciaY() {
		return distanciaY;
	}
	/**
	 * Getter of the property <tt>altura</tt>
	 * @return  Returns the altura.
	 * 
	 * @uml.property  name="altura"
	 */
	public float getAltura() {
		return altura;
	}
	/**
	 * Getter of the property <tt>largura</tt>
	 * @return  Returns the largura.
	 * 
	 * @uml.property  name="largura"
	 */
	public float getLargura() {
		return largura;
	}
	/**
	 * Setter of the property <tt>codCatalogo</tt>
	 * @param codCatalogo  The codCatalogo to set.
	 * 
	 * @uml.property  name="codCatalogo"
	 */
	public void setCodCatalogo(String codCatalogo) {
		this.codCatalogo = codCatalogo;
	}
	/**
	 * Setter of the property <tt>codProduto</tt>
	 * @param codProduto  The codProduto to set.
	 * 
	 * @uml.property  name="codProduto"
	 */
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
	/**
	 * Setter of the property <tt>imagem</tt>
	 * @param imagem  The imagem to set.
	 * 
	 * @uml.property  name="imagem"
	 */
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	/**
	 * Setter of the property <tt>posicaoX</tt>
	 * @param posicaoX  The posicaoX to set.
	 * 
	 * @uml.property  name="posicaoX"
	 */
	public void setPosicaoX(float posicaoX) {
		this.posicaoX = posicaoX;
	}
	/**
	 * Setter of the property <tt>posicaoY</tt>
	 * @param posicaoY  The posicaoY to set.
	 * 
	 * @uml.property  name="posicaoY"
	 */
	public void setPosicaoY(float posicaoY) {
		this.posicaoY = posicaoY;
	}
	/**
	 * Setter of the property <tt>percPosicaoX</tt>
	 * @param percPosicaoX  The percPosicaoX to set.
	 * 
	 * @uml.property  name="percPosicaoX"
	 */
	public void setPercPosicaoX(float percPosicaoX) {
		this.percPosicaoX = percPosicaoX;
	}
	/**
	 * Setter of the property <tt>percPosicaoY</tt>
	 * @param percPosicaoY  The percPosicaoY to set.
	 * 
	 * @uml.property  name="percPosicaoY"
	 */
	public void setPercPosicaoY(float percPosicaoY) {
		this.percPosicaoY = percPosicaoY;
	}
	/**
	 * Setter of the property <tt>distanciaX</tt>
	 * @param distanciaX  The distanciaX to set.
	 * 
	 * @uml.property  name="distanciaX"
	 */
	public void setDistanciaX(float distanciaX) {
		this.distanciaX = distanciaX;
	}
	/**
	 * Setter of the property <tt>distanciaY</tt>
	 * @param distanciaY  The distanciaY to set.
	 * 
	 * @uml.property  name="distanciaY"
	 */
	public void setDistanciaY(float distanciaY) {
		this.distanciaY = distanciaY;
	}
	/**
	 * Setter of the property <tt>altura</tt>
	 * @param altura  The altura to set.
	 * 
	 * @uml.property  name="altura"
	 */
	public void setAltura(float altura) {
		this.altura = altura;
	}
	/**
	 * Setter of the property <tt>largura</tt>
	 * @param largura  The largura to set.
	 * 
	 * @uml.property  name="largura"
	 */
	public void setLargura(float largura) {
		this.largura = largura;
	}
	/**
	 * @param jsonn Array contendo os dados do catalogo
	 */
	public void setAtributos(JSONArray jsonn)
	{
		
		// Reads the array by position: 0 catalogue code, 1 product code, 2 image, 3 to 6 positions
		// and distances. Each element is read in its own try, so one missing or mistyped element
		// falls back to null or 0 without stopping the rest. The array must not be null, because a
		// NullPointerException is not caught by the first try. percPosicaoX, percPosicaoY, altura
		// and largura are never written here. They keep whatever they held before, which is 0 on a
		// new instance.
		try{
			setCodCatalogo(jsonn.getString(0).toString());
		}catch(JSONException e){
			setCodCatalogo(null);
		}
		
		try{
			setCodProduto(jsonn.getString(1).toString());
		}catch(JSONException e){
			setCodProduto(null);
		}
		
		try{
			setImagem(jsonn.getString(2).toString());
		}catch(Exception e){
			setImagem(null);
		}
		
		// These fields are float but are read with getInt, so a numeric 12.7 arrives as 12.0.
		// Positions and distances therefore only ever hold whole numbers when they come from this
		// method.
		try{
			setPosicaoX(jsonn.getInt(3));
		}catch(Exception e){
			setPosicaoX(0);
		}
		
		try{
			setPosicaoY(jsonn.getInt(4));
		}catch(JSONException e){		
			setPosicaoY(0);
		}
		
		try{
			setDistanciaX(jsonn.getInt(5));
		}catch(JSONException e){
			setDistanciaX(0);
		}
		
		try{
			setDistanciaY(jsonn.getInt(6));
		}catch(JSONException e){
			setDistanciaY(0);
		}
		
	}

	

}
