/*
 * Holds one grouped catalog entry (code, image, title, integer position and spacing) and fills
 * itself from a positional JSON array through setAtributos. Each field is read from a fixed index,
 * 0 through 6, in its own try block, so a missing or unconvertible slot resets only that field to
 * null or 0 and the other fields still load.
 */
package br.com.calleria.dto;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class CatalogoPaginasAgrupamentoBase implements Serializable{
	private static final long serialVersionUID = 4324L;
	
	String codCatalogo;
	String imagem;
	String titulo;
	int posicaoX;
	int posicaoY;
	int distanciaX;
	int distanciaY;
	
	
	public String getCodCatalogo() {
		return codCatalogo;
	}
	public String getImagem() {
		return imagem;
	}
	public String getTitulo() {
		return titulo;
	}
	public int getPosicaoX() {
		return posicaoX;
	}
	public int getPosicaoY() {
		return posicaoY;
	}
	public int getDistanciaX() {
		return distanciaX;
	}
	public int getDistanciaY() {
		return distanciaY;
	}
	public void setCodCatalogo(String codCatalogo) {
		this.codCatalogo = codCatalogo;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public void setPosicaoX(int posicaoX) {
		this.posicaoX = posicaoX;
	}
	public void setPosicaoY(int posicaoY) {
		this.posicaoY = posicaoY;
	}
	public void setDistanciaX(int distanciaX) {
		this.distanciaX = distanciaX;
	}
	public void setDistanciaY(int distanciaY) {
		this.distanciaY = distanciaY;
	}
	/**
	 * @param jsonn Array contendo os dados do catalogo agrupado
	 */
	public void setAtributos(JSONArray jsonn)
	{
		// Index 0 holds the catalog code. Each index gets its own try so one bad slot does not
		// stop the rest from loading.
		try{
			setCodCatalogo(jsonn.getString(0).toString());
		}catch(JSONException e){
			setCodCatalogo(null);
		}
		
		// Slots 1 to 3 catch any Exception, not only JSONException, before falling back.
		try{
			setImagem(jsonn.getString(1).toString());
		}catch(Exception e){
			setImagem(null);
		}
		
		try{
			setTitulo(jsonn.getString(2).toString());
		}catch(Exception e){
			setTitulo(null);
		}
		
		// Slots 3 to 6 are read with getInt. For example, with ["C1","a.png","T",10,20] the method
		// sets posicaoX=10 and posicaoY=20, while slots 5 and 6 are absent, so distanciaX and
		// distanciaY fall back to 0.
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
