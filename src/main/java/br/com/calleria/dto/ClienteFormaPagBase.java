/*
 * Turns one pipe-delimited record of type "104" into a customer code and a payment-method code.
 * The getters return null until setAtributos has run successfully.
 */
package br.com.calleria.dto;

public class ClienteFormaPagBase {
	
	private String codCliente;
	private String codFormaPag;
	
	public String getCodCliente() {
		return codCliente;
	}
	public String getCodFormaPag() {
		return codFormaPag;
	}
	
	private void setAtributosNull() {
		codCliente	= null;
		codFormaPag	= null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		// The -1 limit keeps empty trailing columns, so "104|C1|" gives three parts with an empty
		// payment code instead of failing the count check.
		String []partes = linha.split("\\|", -1);

		if((partes.length != 3) && (partes.length != 4)){
			throw new Exception("ClienteFormaPagBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if((partes.length == 4) && (partes[0].equals("104"))){
			throw new Exception("ClienteFormaPagBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 3){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("104")){
				throw new Exception("ClienteFormaPagBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente 	= partes[c+1];
			codFormaPag = partes[c+2];		
		}			
	}				
}
