/*
 * Carries one flat record of product data as a plain mutable bean, with no logic of its own. Text
 * fields hold codes, descriptions, a highlight, a background colour, observations, a barcode and
 * tags. Doubles hold price, stock, multiple, discount, surcharge, cost, freight and tax
 * percentages or values, and booleans hold independent flags. Each field is private and reached
 * only through its getter and setter, and no field is derived from another. Callers may therefore
 * fill it in any order before reading, and with only the implicit no-argument constructor, unset
 * numbers read 0.0, flags false and strings null.
 */
package br.com.calleria.bo;

public class ProdutoPesquisaFiltroFrmPedido {

	/**
	 * Text fields stay null until their setter runs; no setter trims the value or rejects an empty
	 * string.
	 */
	private String codProduto;
	private String descricao;
	private String subDescricao;
	private String destaque;
	private String corFundo;
	/**
	 * Amounts are plain doubles with no rounding, so a sum such as 0.1 + 0.2 may not be exact; any
	 * rounding for display or comparison is up to the caller.
	 */
	private double preco;
	/**
	 * Flags default to false, so a record built without these setters reads as if none of them
	 * applies.
	 */
	private boolean aplicarEncargos;
	private boolean aplicarRetorno;
	private boolean descontoAutomatico;
	private double multiplo;
	private double estoque;
	private double estoqueContabil;
	/**
	 * desconto and acrescimo keep whatever sign and size the caller passes; no setter forces them
	 * positive or bounds them.
	 */
	private double desconto;
	private String priSec;
	
	private double acrescimo;
	private double precoCusto;
	private String tipoTributacao;
	private double pmc;
	/**
	 * Percentages are stored exactly as given, with no check that they lie between 0 and 100 and
	 * no conversion to a fraction.
	 */
	private double percentualIcmsInterno;
	private double percentualIcmsExterno;
	private double percentualIPI;
	private double percentualIVA;
	private double valorFrete;
	
	private boolean constaPedido;
	private boolean positivadoMes;
	/**
	 * Each isPcomN field has accessors named isPcomN and setPcomN, so JavaBeans introspection sees
	 * properties pcom0 to pcom6, not isPcom0; the seven flags are set and read independently.
	 */
	private boolean isPcom0;
	private boolean isPcom1;
	private boolean isPcom2;
	private boolean isPcom3;
	private boolean isPcom4;
	private boolean isPcom5;
	private boolean isPcom6;
	
	private double percentualReducaoCredito;
	private double percentualReducaoDebito;
	private double percentualRepasse;
	private double percentualMvaAjustado;
	private double valorStTabela;
	private double valorPauta;
	private String descricaoMix;
	private String observacoes;
	private String codEan13;
	private String tags;
	
	public double getAcrescimo() {
		return acrescimo;
	}
	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}
	public boolean isPcom0() {
		return isPcom0;
	}
	public void setPcom0(boolean isPcom0) {
		this.isPcom0 = isPcom0;
	}
	public boolean isPcom1() {
		return isPcom1;
	}
	public void setPcom1(boolean isPcom1) {
		this.isPcom1 = isPcom1;
	}
	public boolean isPcom2() {
		return isPcom2;
	}
	public void setPcom2(boolean isPcom2) {
		this.isPcom2 = isPcom2;
	}
	public boolean isPcom3() {
		return isPcom3;
	}
	public void setPcom3(boolean isPcom3) {
		this.isPcom3 = isPcom3;
	}
	public boolean isPcom4() {
		return isPcom4;
	}
	public void setPcom4(boolean isPcom4) {
		this.isPcom4 = isPcom4;
	}
	public boolean isPcom5() {
		return isPcom5;
	}
	public void setPcom5(boolean isPcom5) {
		this.isPcom5 = isPcom5;
	}
	public boolean isPcom6() {
		return isPcom6;
	}
	public void setPcom6(boolean isPcom6) {
		this.isPcom6 = isPcom6;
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
	public String getDescricaoMix() {
		return descricaoMix;
	}
	public void setDescricaoMix(String descricaoMix) {
		this.descricaoMix = descricaoMix;
	}
	public String getCodProduto() {
		return codProduto;
	}
	public String getDescricao() {
		return descricao;
	}
	public String getSubDescricao() {
		return subDescricao;
	}
	public String getDestaque() {
		return destaque;
	}
	public String getCorFundo() {
		return corFundo;
	}
	/**
	 * Returns the stored value unchanged; no tax, freight, discount or surcharge field is folded
	 * in here.
	 */
	public double getPreco() {
		return preco;
	}
	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}
	public boolean isAplicarRetorno() {
		return aplicarRetorno;
	}
	public boolean isDescontoAutomatico() {
		return descontoAutomatico;
	}
	public double getMultiplo() {
		return multiplo;
	}
	/**
	 * estoque and estoqueContabil are separate values; neither getter falls back to the other, and
	 * either may be negative if the caller sets it so.
	 */
	public double getEstoque() {
		return estoque;
	}
	public double getEstoqueContabil() {
		return estoqueContabil;
	}
	public double getDesconto() {
		return desconto;
	}
	public double getPrecoCusto() {
		return precoCusto;
	}
	public String getTipoTributacao() {
		return tipoTributacao;
	}
	public double getPmc() {
		return pmc;
	}
	public double getPercentualIcmsInterno() {
		return percentualIcmsInterno;
	}
	public double getPercentualIcmsExterno() {
		return percentualIcmsExterno;
	}
	public double getPercentualIPI() {
		return percentualIPI;
	}
	public double getPercentualIVA() {
		return percentualIVA;
	}
	public double getValorFrete() {
		return valorFrete;
	}
	public boolean isConstaPedido() {
		return constaPedido;
	}
	public boolean isPositivadoMes() {
		return positivadoMes;
	}
	public String getPriSec() {
		return priSec;
	}
	/**
	 * Setters store the passed reference as is, so a null argument clears the field.
	 */
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public void setSubDescricao(String subDescricao) {
		this.subDescricao = subDescricao;
	}
	public void setDestaque(String destaque) {
		this.destaque = destaque;
	}
	public void setCorFundo(String corFundo) {
		this.corFundo = corFundo;
	}
	public void setPreco(double preco) {
		this.preco = preco;
	}
	public void setAplicarEncargos(boolean aplicarEncargos) {
		this.aplicarEncargos = aplicarEncargos;
	}
	public void setAplicarRetorno(boolean aplicarRetorno) {
		this.aplicarRetorno = aplicarRetorno;
	}
	public void setDescontoAutomatico(boolean descontoAutomatico) {
		this.descontoAutomatico = descontoAutomatico;
	}
	public void setMultiplo(double multiplo) {
		this.multiplo = multiplo;
	}
	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}
	public void setEstoqueContabil(double estoqueContabil) {
		this.estoqueContabil = estoqueContabil;
	}
	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}
	public void setPrecoCusto(double precoCusto) {
		this.precoCusto = precoCusto;
	}
	public void setTipoTributacao(String tipoTributacao) {
		this.tipoTributacao = tipoTributacao;
	}
	public void setPmc(double pmc) {
		this.pmc = pmc;
	}
	public void setPercentualIcmsInterno(double percentualIcmsInterno) {
		this.percentualIcmsInterno = percentualIcmsInterno;
	}
	public void setPercentualIcmsExterno(double percentualIcmsExterno) {
		this.percentualIcmsExterno = percentualIcmsExterno;
	}
	public void setPercentualIPI(double percentualIPI) {
		this.percentualIPI = percentualIPI;
	}
	public void setPercentualIVA(double percentualIVA) {
		this.percentualIVA = percentualIVA;
	}
	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}
	public void setConstaPedido(boolean constaPedido) {
		this.constaPedido = constaPedido;
	}
	public void setPositivadoMes(boolean positivadoMes) {
		this.positivadoMes = positivadoMes;
	}
	public void setPriSec(String priSec) {
		this.priSec = priSec;
	}
	public double getPercentualRepasse() {
		return percentualRepasse;
	}
	public void setPercentualRepasse(double percentualRepasse) {
		this.percentualRepasse = percentualRepasse;
	}
	public double getPercentualMvaAjustado() {
		return percentualMvaAjustado;
	}
	public void setPercentualMvaAjustado(double percentualMvaAjustado) {
		this.percentualMvaAjustado = percentualMvaAjustado;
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
	
	public String getObservacoes() {
		return observacoes;
	}
	
	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}
	
	/**
	 * Kept as a String, so leading zeros survive, but its length and digits are not checked here.
	 */
	public String getCodEan13() {
		return codEan13;
	}
	public void setCodEan13(String codEan13) {
		this.codEan13 = codEan13;
	}
	
	/**
	 * A single String; splitting it into separate tags is left to whoever reads it.
	 */
	public String getTags() {
		return tags;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
}
