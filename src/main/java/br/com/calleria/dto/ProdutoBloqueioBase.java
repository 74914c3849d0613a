/*
 * Holds a client and product pair parsed from a pipe-delimited record of type 208. setAtributos
 * clears both fields and splits the line, keeping empty columns. It accepts 3 columns with the
 * type first, or 4 columns with the type second after one leading column. The product code follows
 * the type, then the client code.
 */
package br.com.calleria.dto;

public class ProdutoBloqueioBase {

	private String codCliente;
	private String codProduto;

	public String getCodProduto() {return codProduto;}
	public void setCodProduto(String codProduto) {this.codProduto = codProduto;}

	public String getCodCliente() {return codCliente;}
	public void setCodCliente(String codCliente) {this.codCliente = codCliente;}

	private void setAtributosNull() {
		this.codCliente = null;
		this.codProduto = null;
	}

	public void setAtributos(String atributosCompletos) throws Exception {
		this.setAtributosNull();
		String[] colunas = atributosCompletos.split("\\|", -1);
		if (colunas.length != 3 && colunas.length != 4) {
			throw new Exception("ProdutoBloqueioBase: quantidade de colunas inválida!\n"+atributosCompletos);
		}else {
			int nCol = 0;
			// For 4 columns the offset becomes 1, so in "X|208|P|C" the product is index 2; a
			// 4-column line starting with "208" goes to the else branch and is rejected.
			if(colunas.length != 4 || !colunas[0].equals("208")) {
				if(colunas.length != 3) {
					nCol = 1;
				}
				if(!colunas[nCol].equals("208")) {
					throw new Exception("ProdutoBloqueioBase: tipo de registro inválido!\n"+atributosCompletos);
				}else {
					this.setCodProduto(colunas[nCol+1]);
					this.setCodCliente(colunas[nCol+2]);
				}
			}else {
				throw new Exception("ProdutoBloqueioBase: quantidade de colunas inválida!\n"+atributosCompletos);
			}
		}
	}
}
