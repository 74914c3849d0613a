/*
 * Holds a pair of linked product codes parsed from a pipe-delimited record of type 213. It has no
 * public setters, so setAtributos is the only way to fill it. Each call clears both codes, then
 * accepts 3 columns with the type first, or 4 columns with the type second after a leading column.
 * Principal follows the type, then secondary.
 */
package br.com.calleria.dto;

public class ProdutoCasadoBase {

	private String codProdutoPrincipal;
	private String codProdutoSecundario;

	public String getCodProdutoPrincipal() {return codProdutoPrincipal;}
	public String getCodProdutoSecundario() {return codProdutoSecundario;}

	private void setAtributosNull() {
		codProdutoPrincipal = null;
		codProdutoSecundario = null;
	}

	public void setAtributos(String atributosCompletos) throws Exception {
		this.setAtributosNull();
		String[] colunas = atributosCompletos.split("\\|", -1);
		if (colunas.length != 3 && colunas.length != 4) {
			throw new Exception("ProdutoCasadoBase: quantidade de colunas inválida!\n"+atributosCompletos);
		}else {
			int nCol = 0;
			// A 4-column line whose first column is "213" is not shifted but rejected in the else
			// branch as a wrong column count.
			if(colunas.length != 4 || !colunas[0].equals("213")) {
				if(colunas.length != 3) {
					nCol = 1;
				}
				if(!colunas[nCol].equals("213")) {
					throw new Exception("ProdutoCasadoBase: tipo de registro inválido!\n"+atributosCompletos);
				}else {
					codProdutoPrincipal = colunas[nCol+1];
					codProdutoSecundario = colunas[nCol+2];
				}
			}else {
				throw new Exception("ProdutoCasadoBase: quantidade de colunas inválida!\n"+atributosCompletos);
			}
		}
	}
}
