/*
 * Turns one pipe-delimited record of type "111" into three raw codes: the customer, a price table
 * and the RcaComissionado code.
 */
package br.com.calleria.dto;

public class ClienteTabRcaComissionadoBase {
	
	private String codCliente;
	private String codTabelaPreco;
	private String codRcaComissionado;
	
	public String getCodCliente() {
		return codCliente;
	}
	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}
	
	public String getCodRcaComissionado() {
		return codRcaComissionado;
	}

	/**
	 * Called first on every parse, and the fields are assigned only after all checks pass, so a
	 * line that throws leaves all three codes null.
	 */
	private void setAtributosNull() {
		codCliente   	 	= null;
		codTabelaPreco		= null;
		codRcaComissionado  = null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		if((partes.length != 4) && (partes.length != 5)){
			throw new Exception("ClienteTabRcaComissionadoBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if((partes.length == 5) && (partes[0].equals("111"))){
			throw new Exception("ClienteTabRcaComissionadoBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			// Four columns are the type plus three codes. Five mean a leading extra column, so c
			// becomes 1 and the codes are read from indexes 2 to 4.
			if(partes.length == 4){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("111")){
				throw new Exception("ClienteTabRcaComissionadoBase: tipo de registro inválido!\n"+linha);			
			}					
			
			codCliente 	 		= partes[c+1];
			codTabelaPreco		= partes[c+2];
			codRcaComissionado	= partes[c+3];		
		}			
	}				
}
