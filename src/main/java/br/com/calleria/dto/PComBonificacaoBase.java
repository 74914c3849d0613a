/*
 * Holds one bonus rule of a price table with plain getters and setters: the product and table it
 * applies to, its validity dates, the sold and bonus quantities, three apply flags and the product
 * given as the bonus.
 */
package br.com.calleria.dto;

import java.util.Date;

/**
 * Bonus policy of a product in a price table (commercial policy 6, TB_PCOM_BONIFICACAO): buying quantidadeVenda gives quantidadeBonificacao.
 */
public class PComBonificacaoBase extends TabelaBase {

	private String codBonificacao;
	private String codProduto;
	private String codTabelaPreco;
	private Date dataInicio;
	/**
	 * getDataFim returns the stored date exactly as set, unlike PComDescProMixCabBase, whose
	 * getter passes it through a Formatter call.
	 */
	private Date dataFim;
	/**
	 * The quantities are doubles, so fractional amounts are kept; for example, quantidadeVenda 10
	 * and quantidadeBonificacao 1 describe one bonus unit for every ten sold.
	 */
	private double quantidadeVenda;
	private double quantidadeBonificacao;
	private boolean aplicarEncargos;
	private boolean aplicarRetorno;
	private boolean aplicarReajuste;
	/**
	 * codProdutoBonificado is a separate code from codProduto, so the bonus product may differ
	 * from the one sold; nothing here requires them to match or to differ.
	 */
	private String codProdutoBonificado;

	public String getCodBonificacao() {
		return codBonificacao;
	}

	public void setCodBonificacao(String codBonificacao) {
		this.codBonificacao = codBonificacao;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Date getDataFim() {
		return dataFim;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public double getQuantidadeVenda() {
		return quantidadeVenda;
	}

	public void setQuantidadeVenda(double quantidadeVenda) {
		this.quantidadeVenda = quantidadeVenda;
	}

	public double getQuantidadeBonificacao() {
		return quantidadeBonificacao;
	}

	public void setQuantidadeBonificacao(double quantidadeBonificacao) {
		this.quantidadeBonificacao = quantidadeBonificacao;
	}

	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}

	public void setAplicarEncargos(boolean aplicarEncargos) {
		this.aplicarEncargos = aplicarEncargos;
	}

	public boolean isAplicarRetorno() {
		return aplicarRetorno;
	}

	public void setAplicarRetorno(boolean aplicarRetorno) {
		this.aplicarRetorno = aplicarRetorno;
	}

	public boolean isAplicarReajuste() {
		return aplicarReajuste;
	}

	public void setAplicarReajuste(boolean aplicarReajuste) {
		this.aplicarReajuste = aplicarReajuste;
	}

	public String getCodProdutoBonificado() {
		return codProdutoBonificado;
	}

	public void setCodProdutoBonificado(String codProdutoBonificado) {
		this.codProdutoBonificado = codProdutoBonificado;
	}

}
