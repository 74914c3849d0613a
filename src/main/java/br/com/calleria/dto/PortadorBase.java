/*
 * Parses one pipe-delimited type-018 line into a codPortador and a description, readable only
 * through getters.
 */
package br.com.calleria.dto;

public class PortadorBase {
				
		private String codPortador;
		private String descricao;
		
		public String getCodPortador() {
				return codPortador;
		}
		
		public String getDescricao() {
				return descricao;
		}	
		
		private void setAtributosNull() {
				codPortador = null;
				descricao = null;
		}
		
		/**
		 * Accepts 3 columns with the type first, or 4 with one leading column; "018|7|X" gives
		 * codPortador 7 and descricao X. Both fields are nulled first, so an exception leaves them
		 * null.
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				String[] linha = atributos.split("\\|",-1);
				if (linha.length != 3 && linha.length != 4 || linha.length == 4 && linha[0].equals("018")) 
						throw new Exception("PortadorBase: quantidade de colunas inválida!\n"+atributos);
				int indice = 0;
				if (linha.length != 3) indice = 1;					
				if (!linha[indice].equals("018")) 
						throw new Exception("PortadorBase: tipo de registro inválido!\n"+atributos);
				indice ++;
				codPortador = linha[indice];
				indice ++;
				descricao = linha[indice];
		}
	
}
