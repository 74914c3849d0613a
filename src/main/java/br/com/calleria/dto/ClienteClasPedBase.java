/*
 * Turns one pipe-delimited record of type "102" into a customer code and an order-classification
 * code. setAtributos clears the fields, splits the line, finds the type column and copies the two
 * columns after it.
 */
package br.com.calleria.dto;

public class ClienteClasPedBase {
	
	private String codCliente;
	private String codClassificacaoPed;
	
	public String getCodCliente() {
		return codCliente;
	}
	public String getCodClassificacaoPed() {
		return codClassificacaoPed;
	}
	
	private void setAtributosNull() {
		codCliente	= null;
		codClassificacaoPed	= null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 3) && (partes.length != 4)){
			throw new Exception("ClienteClasPedBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		// A four-column line must have an extra leading column, with the type at index 1. So
		// "102|C1|A|", which splits into four parts, is rejected here rather than read.
		if((partes.length == 4) && (partes[0].equals("102"))){
			throw new Exception("ClienteClasPedBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 3){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("102")){
				throw new Exception("ClienteClasPedBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente 		 	= partes[c+1];
			codClassificacaoPed	= partes[c+2];
		}			
	}				
}
