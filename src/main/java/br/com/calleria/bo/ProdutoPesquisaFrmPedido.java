/*
 * Holds in memory the fields of one product search result: identity and display text, the policy
 * number and offer data, stock, price, discount and the tax figures. It has no logic. Each value
 * goes in through a setter (or, for the mix type, the one-argument constructor) and comes back
 * unchanged through its getter. All fields are Strings or primitives, so with Serializable the
 * whole object can be written out by standard Java serialization.
 */
package br.com.calleria.bo;

import java.io.Serializable;

/**
 * One product found by the order search (code or text), with the commercial policy it was found
 * in and the price data that policy gives it. tipoDescontoProgresssivo is the mix type of a
 * policy 2 product; it is also the constructor argument the search adapters pass.
 */
public class ProdutoPesquisaFrmPedido implements Serializable {

	/**
	 * Fixed, so Java serialization uses this number instead of one computed from the class.
	 * Changing the fields then does not by itself make an older stream unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Strings start null, and numbers 0 or false, until their setter runs. Nothing here fills
	 * defaults from the price data or checks one field against another.
	 */
	private String codProduto;
	private String descricao;
	private String descricaoMix;
	private String corFundo;
	/**
	 * Holds any int handed in. Nothing here limits it to the policy numbers 0 to 6.
	 */
	private int pcom;
	private double preco;
	private double precoCusto;
	private double acrescimo;
	private double desconto;
	private double estoque;
	private double estoqueContabil;
	private double multiplo;
	private boolean aplicarEncargos;
	private boolean aplicarRetorno;
	private boolean descontoAutomatico;
	private boolean constaPedido;
	private String codDescontoProgresssivo;
	/**
	 * The mix type of a policy 2 product. For other policies it keeps whatever was set, which is
	 * null by default.
	 */
	private String tipoDescontoProgresssivo;
	private String codProdutoBonificacao;
	/**
	 * The promotion dates are kept as the text they were given. There is no parsing and no check
	 * that the start comes before the end.
	 */
	private String dataInicioPromocao;
	private String dataFimPromocao;
	private String priSec;
	private String tipoTributacao;
	/**
	 * The tax and cost figures below are stored as given, with no scale applied. A percentage
	 * keeps whatever unit the code setting it uses.
	 */
	private double pmc;
	private double percentualReducaoCredito;
	private double percentualReducaoDebito;
	private double percentualIcmsInterno;
	private double percentualIcmsExterno;
	private double percentualIPI;
	private double percentualIVA;
	private double percentualMvaAjustado;
	private double percentualRepasse;
	private double valorFrete;
	private double valorStTabela;
	private double valorPauta;

	/**
	 * Leaves every field at its Java default: null strings, zero numbers and false flags.
	 */
	public ProdutoPesquisaFrmPedido() {
	}

	/**
	 * Sets only the mix type; every other field starts as with the no-argument constructor.
	 */
	public ProdutoPesquisaFrmPedido(String tipoDescontoProgresssivo) {
		this.tipoDescontoProgresssivo = tipoDescontoProgresssivo;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricaoMix() {
		return descricaoMix;
	}

	public void setDescricaoMix(String descricaoMix) {
		this.descricaoMix = descricaoMix;
	}

	public String getCorFundo() {
		return corFundo;
	}

	public void setCorFundo(String corFundo) {
		this.corFundo = corFundo;
	}

	public int getPcom() {
		return pcom;
	}

	public void setPcom(int pcom) {
		this.pcom = pcom;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public double getPrecoCusto() {
		return precoCusto;
	}

	public void setPrecoCusto(double precoCusto) {
		this.precoCusto = precoCusto;
	}

	public double getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public double getEstoque() {
		return estoque;
	}

	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}

	public double getEstoqueContabil() {
		return estoqueContabil;
	}

	public void setEstoqueContabil(double estoqueContabil) {
		this.estoqueContabil = estoqueContabil;
	}

	public double getMultiplo() {
		return multiplo;
	}

	public void setMultiplo(double multiplo) {
		this.multiplo = multiplo;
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

	public boolean isDescontoAutomatico() {
		return descontoAutomatico;
	}

	public void setDescontoAutomatico(boolean descontoAutomatico) {
		this.descontoAutomatico = descontoAutomatico;
	}

	public boolean isConstaPedido() {
		return constaPedido;
	}

	public void setConstaPedido(boolean constaPedido) {
		this.constaPedido = constaPedido;
	}

	public String getCodDescontoProgresssivo() {
		return codDescontoProgresssivo;
	}

	public void setCodDescontoProgresssivo(String codDescontoProgresssivo) {
		this.codDescontoProgresssivo = codDescontoProgresssivo;
	}

	public String getTipoDescontoProgresssivo() {
		return tipoDescontoProgresssivo;
	}

	public void setTipoDescontoProgresssivo(String tipoDescontoProgresssivo) {
		this.tipoDescontoProgresssivo = tipoDescontoProgresssivo;
	}

	public String getCodProdutoBonificacao() {
		return codProdutoBonificacao;
	}

	public void setCodProdutoBonificacao(String codProdutoBonificacao) {
		this.codProdutoBonificacao = codProdutoBonificacao;
	}

	public String getDataInicioPromocao() {
		return dataInicioPromocao;
	}

	public void setDataInicioPromocao(String dataInicioPromocao) {
		this.dataInicioPromocao = dataInicioPromocao;
	}

	public String getDataFimPromocao() {
		return dataFimPromocao;
	}

	public void setDataFimPromocao(String dataFimPromocao) {
		this.dataFimPromocao = dataFimPromocao;
	}

	public String getPriSec() {
		return priSec;
	}

	public void setPriSec(String priSec) {
		this.priSec = priSec;
	}

	public String getTipoTributacao() {
		return tipoTributacao;
	}

	public void setTipoTributacao(String tipoTributacao) {
		this.tipoTributacao = tipoTributacao;
	}

	public double getPmc() {
		return pmc;
	}

	public void setPmc(double pmc) {
		this.pmc = pmc;
	}

	public double getPercentualReducaoCredito() {
		return percentualReducaoCredito;
	}

	public void setPercentualReducaoCredito(double percentualReducaoCredito) {
		this.percentualReducaoCredito = percentualReducaoCredito;
	}

	public double getPercentualReducaoDebito() {
		return percentualReducaoDebito;
	}

	public void setPercentualReducaoDebito(double percentualReducaoDebito) {
		this.percentualReducaoDebito = percentualReducaoDebito;
	}

	public double getPercentualIcmsInterno() {
		return percentualIcmsInterno;
	}

	public void setPercentualIcmsInterno(double percentualIcmsInterno) {
		this.percentualIcmsInterno = percentualIcmsInterno;
	}

	public double getPercentualIcmsExterno() {
		return percentualIcmsExterno;
	}

	public void setPercentualIcmsExterno(double percentualIcmsExterno) {
		this.percentualIcmsExterno = percentualIcmsExterno;
	}

	public double getPercentualIPI() {
		return percentualIPI;
	}

	public void setPercentualIPI(double percentualIPI) {
		this.percentualIPI = percentualIPI;
	}

	public double getPercentualIVA() {
		return percentualIVA;
	}

	public void setPercentualIVA(double percentualIVA) {
		this.percentualIVA = percentualIVA;
	}

	public double getPercentualMvaAjustado() {
		return percentualMvaAjustado;
	}

	public void setPercentualMvaAjustado(double percentualMvaAjustado) {
		this.percentualMvaAjustado = percentualMvaAjustado;
	}

	public double getPercentualRepasse() {
		return percentualRepasse;
	}

	public void setPercentualRepasse(double percentualRepasse) {
		this.percentualRepasse = percentualRepasse;
	}

	public double getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}

	public double getValorStTabela() {
		return valorStTabela;
	}

	public void setValorStTabela(double valorStTabela) {
		this.valorStTabela = valorStTabela;
	}

	public double getValorPauta() {
		return valorPauta;
	}

	public void setValorPauta(double valorPauta) {
		this.valorPauta = valorPauta;
	}

}
