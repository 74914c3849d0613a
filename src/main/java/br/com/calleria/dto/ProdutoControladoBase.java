/*
 * Holds a product, client, description and expiry parsed from a pipe-delimited record of type 221.
 * setAtributos clears all four fields, then accepts 5 columns with the type first, or 6 with the
 * type second after one leading column. The fields follow the type in that order. Unlike the other
 * record classes, its error messages leave out the offending line.
 */
package br.com.calleria.dto;

public class ProdutoControladoBase {
	private String codProduto;
	private String codCliente;
	private String descricao;
	/**
	 * Kept as the raw column text; nothing here parses or checks its format, so an empty column
	 * stays an empty string.
	 */
	private String dataValidade;
	
	private void setAtributosNull() {
		this.codProduto = null;
		this.codCliente = null;
		this.descricao = null;
		this.dataValidade = null;
	}

	public void setAtributos(String atributos) throws Exception {
		this.setAtributosNull();
		String []colunas = atributos.split("\\|", -1);
		if(colunas.length != 5 && colunas.length != 6){
			throw new Exception("ProdutoControladoBase: quantidade de colunas inválida!");
		}else {
			int nCol = 0;
			// A 6-column line starting with "221" falls to the else branch; otherwise 6 columns
			// shift the offset to 1, so "X|221|P|C|D|V" reads the product from index 2.
			if(colunas.length != 6 || !colunas[0].equals("221")) {
				if(colunas.length != 5) {
					nCol = 1;
				}
				if(!colunas[nCol].equals("221")) {
					throw new Exception("ProdutoControladoBase: tipo de registro inválido!");
				}else {
					this.setCodProduto(colunas[nCol + 1]);
					this.setCodCliente(colunas[nCol + 2]);
					this.setDescricao(colunas[nCol + 3]);
					this.setDataValidade(colunas[nCol + 4]);
				}
			}else {
				throw new Exception("ProdutoControladoBase: quantidade de colunas inválida!");
			}
		}
	}
	
	
	public String getCodProduto() {
		return codProduto;
	}
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
	public String getCodCliente() {
		return codCliente;
	}
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getDataValidade() {
		return dataValidade;
	}
	public void setDataValidade(String dataValidade) {
		this.dataValidade = dataValidade;
	}
}
