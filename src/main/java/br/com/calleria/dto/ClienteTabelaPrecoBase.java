/*
 * Holds a customer code and a price-table code. They are filled by parsing one pipe-delimited
 * record of type "109" in setAtributos, or directly through the setters below.
 */
package br.com.calleria.dto;

public class ClienteTabelaPrecoBase {
	
	private String codCliente;
	private String codTabelaPreco;
	
	private void setAtributosNull() {
		codCliente	    = null;
		codTabelaPreco	= null;
	}
	
	public void setAtributos(String linha) throws Exception {
		// Both fields are set only after every check passes, so a line that throws leaves them
		// null rather than holding the previous line's values.
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 3) && (partes.length != 4)){
			throw new Exception("ClienteTabelaPrecoBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if((partes.length == 4) && (partes[0].equals("109"))){
			throw new Exception("ClienteTabelaPrecoBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 3){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("109")){
				throw new Exception("ClienteTabelaPrecoBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente 	   = partes[c+1];
			codTabelaPreco = partes[c+2];		
		}			
	}				
	
	
	/* ============================================================================ */
	/* ============================== GETTERS & SETTERS =========================== */
	/* ============================================================================ */

	public String getCodCliente() {
		return codCliente;
	}

	/**
	 * Direct assignment with no validation; a value stored here is not checked against the rules
	 * setAtributos enforces.
	 */
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}
}
