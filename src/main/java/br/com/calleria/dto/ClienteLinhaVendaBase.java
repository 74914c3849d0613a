/*
 * Turns one pipe-delimited record of type "108" into a customer code and a sales-line code. Each
 * call to setAtributos clears both fields first, so a reused instance never mixes values from two
 * lines.
 */
package br.com.calleria.dto;

public class ClienteLinhaVendaBase {
	
	private String codCliente;
	private String codLinhaVenda;
	
	public String getCodCliente() {
		return codCliente;
	}
	public String getCodLinhaVenda() {
		return codLinhaVenda;
	}
	
	private void setAtributosNull() {
		codCliente   	= null;
		codLinhaVenda	= null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 3) && (partes.length != 4)){
			throw new Exception("ClienteLinhaVendaBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if((partes.length == 4) && (partes[0].equals("108"))){
			throw new Exception("ClienteLinhaVendaBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			// Three columns means no leading extra column, so the type is at index 0 and the codes
			// at 1 and 2. With four columns, everything shifts right by one.
			if(partes.length == 3){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("108")){
				throw new Exception("ClienteLinhaVendaBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente 	  = partes[c+1];
			codLinhaVenda = partes[c+2];		
		}			
	}				
}
