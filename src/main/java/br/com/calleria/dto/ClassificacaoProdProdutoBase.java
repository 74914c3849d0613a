/*
 * Holds one pair of codes tying a product to a product classification; codClassificacaoProd is the
 * key that ClassificacaoProdBase also carries, and neither code is validated.
 */
package br.com.calleria.dto;

/**
 * Link between a product classification and a product (TB_CLASSIFICACAOPROD_PROD).
 */
public class ClassificacaoProdProdutoBase {

	private String codClassificacaoProd;
	private String codProduto;

	public String getCodClassificacaoProd() {
		return codClassificacaoProd;
	}

	public void setCodClassificacaoProd(String codClassificacaoProd) {
		this.codClassificacaoProd = codClassificacaoProd;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
}
