/*
 * Turns one pipe-delimited record of type "103" into a customer code and a payment-term code, both
 * kept as raw strings.
 */
package br.com.calleria.dto;

public class ClientePrazoPagBase {
	
	private String codCliente;
	private String codPrazoPag;
	
	public String getCodCliente() {
		return codCliente;
	}
	public String getCodPrazoPag() {
		return codPrazoPag;
	}
	
	private void setAtributosNull() {
		codCliente 	= null;
		codPrazoPag	= null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 3) && (partes.length != 4)){
			throw new Exception("ClientePrazoPagBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		// Checking index 0 first separates a real prefix column from a line that starts with "103"
		// but carries a trailing extra column. Such a line, for example "103|C1|P|", is rejected.
		if((partes.length == 4) && (partes[0].equals("103"))){
			throw new Exception("ClientePrazoPagBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 3){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("103")){
				throw new Exception("ClientePrazoPagBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente 	= partes[c+1];
			codPrazoPag	= partes[c+2];		
		}			
	}				
}
