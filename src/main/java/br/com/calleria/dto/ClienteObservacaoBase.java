/*
 * Turns one pipe-delimited record of type "101" into a customer code, a number and an observation
 * text. All three are kept as raw strings, with no trimming or numeric check.
 */
package br.com.calleria.dto;

public class ClienteObservacaoBase {
	
	private String codCliente;
	private String numero;
	private String observacao;
	
	public String getCodCliente() {
		return codCliente;
	}
	public String getNumero() {
		return numero;
	}	
	public String getObservacao() {
		return observacao;
	}
	
	private void setAtributosNull() {
		codCliente 		= null;
		numero			= null;
		observacao		= null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 4) && (partes.length != 5)){
			throw new Exception("ClienteObservacaoBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if((partes.length == 5) && (partes[0].equals("101"))){
			throw new Exception("ClienteObservacaoBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 4){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("101")){
				throw new Exception("ClienteObservacaoBase: tipo de registro inválido!\n"+linha);			
			}		
			
			codCliente = partes[c+1];
			numero 	   = partes[c+2];
			// The observation is the last column, so a "|" inside its text adds a column. For
			// example, "101|C1|1|a|b" has five parts with "101" at index 0, so the count check
			// throws.
			observacao = partes[c+3];				
		}			
	}				
}
