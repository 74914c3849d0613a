/*
 * Holds one product photo entry read from a JSON array by position: photo text, file name,
 * sequence number, timestamp and two yes/no flags. setAtributos reads each position on its own and
 * falls back to a default when it is missing, so a short array still yields an object.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class ProdutosFotosBase {
	String foto;
	String nomeArquivo;
	int sequencial;
	Date datahora;
	boolean principal;
	boolean nova;
	
	/**
	 * Each instance has its own formatter, using day/month/year with 24-hour time.
	 */
	DateFormat formatoDataHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
	
	public String getFoto() {
		return foto;
	}
	public String getNomeArquivo() {
		return nomeArquivo;
	}
	public int getSequencial() {
		return sequencial;
	}
	public Date getDatahora() {
		return datahora;
	}
	public boolean isPrincipal() {
		return principal;
	}
	public boolean isNova() {
		return nova;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}
	public void setSequencial(int sequencial) {
		this.sequencial = sequencial;
	}
	
	public void setDatahora(Date datahora) {
		this.datahora = datahora;
	}
	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}
	public void setNova(boolean nova) {
		this.nova = nova;
	}
	
	/**
	 * Flags are true only for the exact text 1. The date position catches any Exception, so
	 * unparseable text gives null; the sequence position catches only JSONException, so
	 * non-numeric text makes Integer.parseInt throw NumberFormatException out of this method after
	 * foto and nomeArquivo are already set.
	 */
	public void setAtributos(JSONArray array){
		// 0 - Foto
		try{ setFoto(array.getString(0)); }
		catch(JSONException e){ setFoto(null); }
		
		// 1 - Nome do Arquivo
		try{ setNomeArquivo(array.getString(1)); }
		catch(JSONException e){ setNomeArquivo(null); }
		
		// 2 - Sequencial
		try{ setSequencial(Integer.parseInt(array.getString(2))); }
		catch(JSONException e){ setSequencial(0); }
	
		// 3 - datahora
		try{ setDatahora(formatoDataHora.parse(array.getString(3))); }
		catch(Exception e){ setDatahora(null); }
		
		// 4 - Principal?
		try{ setPrincipal(array.getString(4).equals("1")); }
		catch(JSONException e){ setPrincipal(false); }
		
		// 5 - Nova?
		try{ setNova(array.getString(5).equals("1")); }
		catch(JSONException e){ setNova(false); }
	}
}
