/*
 * Parses one pipe-delimited type-903 line that pairs a codPortador with a codFormaPag;
 * setAtributos is the only way to fill them.
 */
package br.com.calleria.dto;

public class PortadorFormaPagBase {
				
		private String codPortador;
		private String codFormaPag;
		
		public String getCodPortador() {
				return codPortador;
		}

		public String getCodFormaPag() {
				return codFormaPag;
		}
		 
		private void setAtributosNull() {
				codPortador = null;
				codFormaPag = null;
		}
		
		/**
		 * Accepts 3 columns with the type first, or 4 with one leading column that is not "903";
		 * "903|7|2" gives codPortador 7 and codFormaPag 2. Both fields are nulled first.
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				String[] linha = atributos.split("\\|",-1);
				if (linha.length != 3 && linha.length != 4 || linha.length == 4 && linha[0].equals("903")) 
						throw new Exception("PortadorFormasPagBase: quantidade de colunas inválida!\n"+atributos);
				int indice = 0;
				if (linha.length != 3) indice = 1;					
				if (!linha[indice].equals("903")) 
						throw new Exception("PortadorFormasPagBase: tipo de registro inválido!\n"+atributos);
				indice ++;
				codPortador = linha[indice];
				indice ++;
				codFormaPag = linha[indice];										
		}
	
}
