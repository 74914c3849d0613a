/*
 * Fills a customer geolocation holder, either through plain setters or by parsing one
 * pipe-delimited record of type "106" in setAtributos. Latitude and longitude stay as raw text.
 * Only the update timestamp is converted to a Date, with the Formatter.sdfDateTimeBanco formatter.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.util.Date;

public class ClienteGeoLocalizacaoBase {

	private String	codCliente;
	private String 	latitude;
	private String 	longitude;
	private Date	dataHoraAtualizacao;
	
	public String getCodCliente() {
		return codCliente;
	}
	
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public Date getDataHoraAtualizacao() {
		return dataHoraAtualizacao;
	}
	
	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}
	
	/**
	 * Public, so callers can also clear a reused instance without parsing a line.
	 */
	public void setAtributosNull() {
		codCliente 			= null;
		latitude			= null;
		longitude			= null;
		dataHoraAtualizacao = null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 5) && (partes.length != 6)){
			throw new Exception("ClienteLocalizacaoBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		// Six columns mean a leading extra column is present, so the type must sit at index 1. A
		// six-column line that starts with "106" therefore has one column too many.
		if((partes.length == 6) && (partes[0].equals("106"))){
			throw new Exception("ClienteLocalizacaoBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 5){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("106")){
				throw new Exception("ClienteLocalizacaoBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente = partes[c+1];
			latitude   = partes[c+2];	
			longitude  = partes[c+3];
			
			Date dataHoraAtualizacao = null;			
			// Any value that is not exactly 19 characters, including an empty one, fails before
			// parsing. codCliente, latitude and longitude are already set when this throws, while
			// dataHoraAtualizacao stays null.
			if((partes[c+4] == null) || (partes[c+4].equals("")) || (partes[c+4].length() != 19)) {				
				throw new Exception("ProdutoBase: data da ultima atualização do produto vazia ou inválida!\n"+linha);
			} else {
				try {
					dataHoraAtualizacao = Formatter.sdfDateTimeBanco.parse(partes[c+4]);
				} catch (Exception e) { 
					throw new Exception("ProdutoBase: data da ultima atualização do produto inválida!\n"+linha);
				} 
			}				
			this.dataHoraAtualizacao = dataHoraAtualizacao;
		}			
	}				
}
