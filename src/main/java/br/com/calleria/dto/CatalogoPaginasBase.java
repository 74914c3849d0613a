/*
 * Holds one catalog page (catalog code, image, page number, title) and fills it from a positional
 * JSON array in setAtributos, reading indices 0 to 3. Each slot is read in its own try, so a
 * missing or non-numeric entry sets only that field to null or 0.
 */
package br.com.calleria.dto;

import org.json.JSONArray;
import org.json.JSONException;

public class CatalogoPaginasBase {
	
	String codCatalogo;
	String imagem;
	int numeroPagina;
	String titulo;
	public String getCodCatalogo() {
		return codCatalogo;
	}
	public String getImagem() {
		return imagem;
	}
	public int getNumeroPagina() {
		return numeroPagina;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setCodCatalogo(String codCatalogo) {
		this.codCatalogo = codCatalogo;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public void setNumeroPagina(int numeroPagina) {
		this.numeroPagina = numeroPagina;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	/**
	 * @param jsonn Array contendo os dados do catalogo
	 */
	public void setAtributos(JSONArray jsonn)
	{
		
		try{
			setCodCatalogo(jsonn.getString(0).toString());
		}catch(JSONException e){
			setCodCatalogo(null);
		}
		
		try{
			setImagem(jsonn.getString(1).toString());
		}catch(JSONException e){
			setImagem(null);
		}
		
		// The page number sits at index 2, between image and title. For example,
		// ["C1","p.png","x"] yields numeroPagina 0 and titulo null.
		try{
			setNumeroPagina(jsonn.getInt(2));
		}catch(JSONException e){		
			setNumeroPagina(0);
		}
		
		try{
			setTitulo(jsonn.getString(3).toString());
		}catch(JSONException e){
			setTitulo(null);
		}
	}
}
