/*
 * Bean for one sold-product line, built either empty and filled by setters or in one step by the
 * three-argument constructor.
 */
package br.com.calleria.dto;

/**
 * One line of the sold-products list: product code, description and quantity sold.
 */
public class ProdutoVendido {

	private String codigo;
	private String descricao;
	private double quantidade;

	/**
	 * Leaves both strings null and quantidade at 0.0 until set.
	 */
	public ProdutoVendido() {
	}

	/**
	 * Stores the values as given, with no check for null text or a negative quantity.
	 */
	public ProdutoVendido(String codigo, String descricao, double quantidade) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.quantidade = quantidade;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
}
