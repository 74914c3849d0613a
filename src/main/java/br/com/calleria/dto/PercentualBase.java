/*
 * Parses one pipe-delimited type-217 line into a code, a percentage and a description, which
 * callers can also set directly.
 */
package br.com.calleria.dto;

public class PercentualBase {
	
		private int codPerc;
		private String descricao;
		private double percentual;
		
		private void setAtributosNull() {
				codPerc = 0;
				descricao = null;
				percentual = 0;
		}
		
		/**
		 * Accepts 4 columns with the type first, or 5 with one leading column. The columns come in
		 * the order code, percentage, description, not the field order: "217|5|12.5|X" gives
		 * codPerc 5, percentual 12.5 and descricao X.
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				int indice = 0;
				String[] linha = atributos.split("\\|",-1);
				if ((linha.length != 4 && linha.length != 5) || (linha.length == 5 && linha[0].equals("217")))
						throw new Exception("PercentualBase: quantidade de colunas inválida!");
				indice = 0;
				if (linha.length != 4) indice = 1;					
				if (!linha[indice].equals("217")) 
						throw new Exception("PercentualBase: tipo de registro inválido!");
				indice ++;
				// Integer.parseInt and Double.parseDouble throw NumberFormatException on empty or
				// non-numeric text, which stops the parse.
				codPerc = Integer.parseInt(linha[indice]);
				indice ++;
				percentual = Double.parseDouble(linha[indice]);
				indice ++;
				descricao = linha[indice];
		}

		public int getCodPerc() {
				return codPerc;
		}

		public void setCodPerc(int codPerc) {
				this.codPerc = codPerc;
		}

		public String getDescricao() {
				return descricao;
		}

		public void setDescricao(String descricao) {
				this.descricao = descricao;
		}

		public double getPercentual() {
				return percentual;
		}

		public void setPercentual(double percentual) {
				this.percentual = percentual;
		}
	
}
