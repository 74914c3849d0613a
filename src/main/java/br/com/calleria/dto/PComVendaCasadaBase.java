/*
 * Parses one pipe-delimited type-309 line into two codes; setAtributos is the only way to fill
 * them.
 */
package br.com.calleria.dto;

public strictfp class PComVendaCasadaBase {
				
		private String codPcom0;
		private String codPcom1;
		
		public String getCodPCom1() {
				return codPcom1;
		}

		public String getCodPCom0() {
				return codPcom0;
		}
		 
		private void setAtributosNull() {
				codPcom1 = null;
				codPcom0 = null;
		}
		
		/**
		 * Takes 3 columns with the type first, or 4 with one leading column before it; "309|A|B"
		 * sets codPcom1 to A and codPcom0 to B. Both fields are nulled first, so a rejected line
		 * leaves both null.
		 */
		public void setAtributos(String atributos) throws Exception {
				setAtributosNull();
				String[] linha = atributos.split("\\|",-1);
				if (linha.length != 3 && linha.length != 4 || linha.length == 4 && linha[0].equals("309")) 
						throw new Exception("PComVendaCasadaBase: quantidade de colunas inválida!\n"+atributos);
				int indice = 0;
				if (linha.length != 3) indice = 1;					
				if (!linha[indice].equals("309")) 
						throw new Exception("PComVendaCasadaBase: tipo de registro inválido!\n"+atributos);
				indice ++;
				codPcom1 = linha[indice];
				indice ++;
				codPcom0 = linha[indice];										
		}
	
}
