/*
 * Parses one pipe-delimited type-218 line that pairs a codPerc number with a product code; the
 * setters allow filling them directly.
 */
package br.com.calleria.dto;

public class PercentualProdBase {
		
		private int codPerc;
		private String codProduto;
		
		private void setAtributosNull() {
				codPerc = 0;
				codProduto = null;
		}
		
		/**
		 * Accepts 3 columns with the type first, or 4 with one leading column; "218|5|P1" sets
		 * codPerc 5 and codProduto P1. A non-integer codPerc makes Integer.parseInt throw
		 * NumberFormatException, leaving codProduto null.
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				int indice = 0;
				String[] linha = atributos.split("\\|",-1);
				if ((linha.length != 3 && linha.length != 4) || (linha.length == 4 && linha[0].equals("218")))
						throw new Exception("PercentualBase: quantidade de colunas inválida!");
				indice = 0;
				if (linha.length != 3) indice = 1;					
				if (!linha[indice].equals("218")) 
						throw new Exception("PercentualProdBase: tipo de registro inválido!");
				indice ++;
				codPerc = Integer.parseInt(linha[indice]);
				indice ++;
				codProduto = linha[indice];
		}

		public int getCodPerc() {
				return codPerc;
		}

		public void setCodPerc(int codPerc) {
				this.codPerc = codPerc;
		}

		public String getCodProduto() {
				return codProduto;
		}

		public void setCodProduto(String codProduto) {
				this.codProduto = codProduto;
		}
	
}
