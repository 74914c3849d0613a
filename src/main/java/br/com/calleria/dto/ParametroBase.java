/*
 * Parses one pipe-delimited type-000 line into a name and value pair, read back through getters.
 */
package br.com.calleria.dto;

public class ParametroBase {
				
		private String nome;
		private String valor;
		
		public String getNome() {
				return nome;
		}
		
		public String getValor() {
				return valor;
		}	
		
		private void setAtributosNull() {
				nome = null;
				valor = null;
		}
		
		/**
		 * Splitting with limit -1 keeps trailing empty columns, so "000|N|" still counts 3 and
		 * gives an empty valor. A 4-column line needs a first column other than "000", as in
		 * "x|000|N|V".
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				String[] linha = atributos.split("\\|",-1);
				if (linha.length != 3 && linha.length != 4 || linha.length == 4 && linha[0].equals("000")) 
						throw new Exception("ParametroBase: quantidade de colunas inválida!\n"+atributos);
				int indice = 0;
				if (linha.length != 3) indice = 1;					
				if (!linha[indice].equals("000")) 
						throw new Exception("ParametroBase: tipo de registro inválido!\n"+atributos);
				indice ++;
				nome = linha[indice];
				indice ++;
				valor = linha[indice];
		}
	
}
