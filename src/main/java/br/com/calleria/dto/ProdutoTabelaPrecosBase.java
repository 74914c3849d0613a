/*
 * Carries one product's row for a price table: text fields, display flags, stock, four price
 * slots, tax percentages and values, and photo references. It has no parsing logic of its own;
 * every field is filled and read through plain setters and getters. Nothing in the class ties
 * related fields together, so the caller keeps them consistent, for instance qtdFotos against the
 * length of caminhosFotos. Implementing Serializable lets instances be written by Java
 * serialization, since every field is a primitive, a String or a String array, and strictfp fixes
 * IEEE 754 evaluation for any floating-point expression declared here.
 */
package br.com.calleria.dto;

import java.io.Serializable;
import java.util.Arrays;

public strictfp class ProdutoTabelaPrecosBase implements Serializable{

	/**
	 * A fixed version id; because it stays the same when fields are added or removed, older
	 * serialized data still deserializes, with new fields left at their defaults instead of
	 * failing.
	 */
	private static final long serialVersionUID = 1L;
	
	private String codProduto;
	private String descricao;
	/**
	 * Seven independent boolean flags pcom0 to pcom6, each false on a new instance; the class
	 * gives them no behaviour beyond storage and toString.
	 */
	private boolean pcom0;
	private boolean pcom1;
	private boolean pcom2;
	private boolean pcom3;
	private boolean pcom4;
	private boolean pcom5;
	private boolean pcom6;
	/**
	 * Status flags, each false on a new instance and changed only through its own setter.
	 */
	private boolean destaque;
	private boolean estoqueAbaixo;
	private boolean positivadoMes;
	private boolean observacoes;
	private boolean indisponivel;
	/**
	 * qtdFotos and produtoComFoto are stored separately from caminhosFotos and nomeArquivoFoto; no
	 * code here derives one from another.
	 */
	private int qtdFotos;
	private boolean produtoComFoto;
	/**
	 * Stock and all price, percentage and money values are double, so amounts such as 0.1 are not
	 * exact; no rounding is done in this class.
	 */
	private double estoque;
	private String unidadeVenda;
	/**
	 * preco and preco1 to preco3 are four separate price slots; none is computed from another
	 * here.
	 */
	private double preco;
	private double preco1;
	private double preco2;
	private double preco3;
	/**
	 * Kept as free text; the class does no validation on tipoTributacao, unidadeVenda, corFundo or
	 * obsLista.
	 */
	private String tipoTributacao;
	private double valorPmc;
	private String corFundo;
	private String nomeArquivoFoto;
	private double percReducaoCredito;
	private double percReducaoDebito;
	private double percIcmsInterno;	
	private double percIcmsExterno;
	private double percIpi;
	private double valorFrete;
	private double valorCusto;
	private double percIva;
	private double valorPauta;
	private double percCreditoEspecial;
	private String obsLista;
	private double valorStTabela;

	/**
	 * Starts as an empty array so getCaminhosFotos and toString see an empty list on a new
	 * instance rather than null.
	 */
	private String[] caminhosFotos = new String[0] ;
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
	public boolean isPcom0() {
		return pcom0;
	}
	public void setPcom0(boolean pcom0) {
		this.pcom0 = pcom0;
	}
	public boolean isPcom1() {
		return pcom1;
	}
	public void setPcom1(boolean pcom1) {
		this.pcom1 = pcom1;
	}
	public boolean isPcom2() {
		return pcom2;
	}
	public void setPcom2(boolean pcom2) {
		this.pcom2 = pcom2;
	}
	public boolean isPcom3() {
		return pcom3;
	}
	public void setPcom3(boolean pcom3) {
		this.pcom3 = pcom3;
	}
	public boolean isPcom4() {
		return pcom4;
	}
	public void setPcom4(boolean pcom4) {
		this.pcom4 = pcom4;
	}
	public boolean isPcom5() {
		return pcom5;
	}
	public void setPcom5(boolean pcom5) {
		this.pcom5 = pcom5;
	}
	public boolean isPcom6() {
		return pcom6;
	}
	public void setPcom6(boolean pcom6) {
		this.pcom6 = pcom6;
	}
	public boolean isDestaque() {
		return destaque;
	}
	public void setDestaque(boolean destaque) {
		this.destaque = destaque;
	}
	public boolean isEstoqueAbaixo() {
		return estoqueAbaixo;
	}
	public void setEstoqueAbaixo(boolean estoqueAbaixo) {
		this.estoqueAbaixo = estoqueAbaixo;
	}
	public boolean isPositivadoMes() {
		return positivadoMes;
	}
	public void setPositivadoMes(boolean positivadoMes) {
		this.positivadoMes = positivadoMes;
	}
	public boolean isObservacoes() {
		return observacoes;
	}
	public void setObservacoes(boolean observacoes) {
		this.observacoes = observacoes;
	}
	public boolean isIndisponivel() {
		return indisponivel;
	}
	public void setIndisponivel(boolean indisponivel) {
		this.indisponivel = indisponivel;
	}

	public boolean isProdutoComFoto() {
		return produtoComFoto;
	}
	public void setProdutoComFoto(boolean produtoComFoto) {
		this.produtoComFoto = produtoComFoto;
	}
	public double getEstoque() {
		return estoque;
	}
	/**
	 * Stored as given; setting estoque does not update estoqueAbaixo, which has its own setter.
	 */
	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}
	public String getUnidadeVenda() {
		return unidadeVenda;
	}
	public void setUnidadeVenda(String unidadeVenda) {
		this.unidadeVenda = unidadeVenda;
	}
	public double getPreco() {
		return preco;
	}
	public void setPreco(double preco) {
		this.preco = preco;
	}
	public double getPreco1() {
		return preco1;
	}
	public void setPreco1(double preco1) {
		this.preco1 = preco1;
	}
	public double getPreco2() {
		return preco2;
	}
	public void setPreco2(double preco2) {
		this.preco2 = preco2;
	}
	public double getPreco3() {
		return preco3;
	}
	public void setPreco3(double preco3) {
		this.preco3 = preco3;
	}
	public String getTipoTributacao() {
		return tipoTributacao;
	}
	public void setTipoTributacao(String tipoTributacao) {
		this.tipoTributacao = tipoTributacao;
	}
	public double getValorPmc() {
		return valorPmc;
	}
	public void setValorPmc(double valorPmc) {
		this.valorPmc = valorPmc;
	}
	public double getPercReducaoCredito() {
		return percReducaoCredito;
	}
	public void setPercReducaoCredito(double percReducaoCredito) {
		this.percReducaoCredito = percReducaoCredito;
	}
	public double getPercReducaoDebito() {
		return percReducaoDebito;
	}
	public void setPercReducaoDebito(double percReducaoDebito) {
		this.percReducaoDebito = percReducaoDebito;
	}
	public double getPercIcmsInterno() {
		return percIcmsInterno;
	}
	public void setPercIcmsInterno(double percIcmsInterno) {
		this.percIcmsInterno = percIcmsInterno;
	}
	public double getPercIcmsExterno() {
		return percIcmsExterno;
	}
	public void setPercIcmsExterno(double percIcmsExterno) {
		this.percIcmsExterno = percIcmsExterno;
	}
	public double getPercIpi() {
		return percIpi;
	}
	public void setPercIpi(double percIpi) {
		this.percIpi = percIpi;
	}
	public double getPercIva() {
		return percIva;
	}
	public void setPercIva(double percIva) {
		this.percIva = percIva;
	}
	public double getValorFrete() {
		return valorFrete;
	}
	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}
	public double getValorCusto() {
		return valorCusto;
	}
	public void setValorCusto(double valorCusto) {
		this.valorCusto = valorCusto;
	}
	public int getQtdFotos() {
		return qtdFotos;
	}
	/**
	 * No check against the number of photo paths is made; any int, including a negative one, is
	 * stored as given.
	 */
	public void setQtdFotos(int qtdFotos) {
		this.qtdFotos = qtdFotos;
	}
	public String getNomeArquivoFoto() {
		return nomeArquivoFoto;
	}
	public void setNomeArquivoFoto(String nomeArquivoFoto) {
		this.nomeArquivoFoto = nomeArquivoFoto;
	}
	public String getCorFundo() {
		return corFundo;
	}
	public void setCorFundo(String corFundo) {
		this.corFundo = corFundo;
	}
	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object's
	 * state.
	 */
	public String[] getCaminhosFotos() {
		return caminhosFotos;
	}
	/**
	 * Keeps the caller's array reference without copying; passing null replaces the empty default,
	 * after which getCaminhosFotos returns null and toString prints null for it.
	 */
	public void setCaminhosFotos(String[] caminhosFotos) {
		this.caminhosFotos = caminhosFotos;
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
	public double getPercCreditoEspecial() {
		return percCreditoEspecial;
	}
	public void setPercCreditoEspecial(double percCreditoEspecial) {
		this.percCreditoEspecial = percCreditoEspecial;
	}
	public String getObsLista() {
		return obsLista;
	}
	public void setObsLista(String obsLista) {
		this.obsLista = obsLista;
	}
	/**
	 * Prints most fields for logging; nomeArquivoFoto, valorPauta, percCreditoEspecial, obsLista
	 * and valorStTabela are not included, and caminhosFotos is expanded element by element with
	 * Arrays.toString.
	 */
	@Override
	public String toString() {
		return "ProdutoTabelaPrecosBase{" +
				"codProduto='" + codProduto + '\'' +
				", descricao='" + descricao + '\'' +
				", corFundo='" + corFundo + '\'' +
				", pcom0=" + pcom0 +
				", pcom1=" + pcom1 +
				", pcom2=" + pcom2 +
				", pcom3=" + pcom3 +
				", pcom4=" + pcom4 +
				", pcom5=" + pcom5 +
				", pcom6=" + pcom6 +
				", destaque=" + destaque +
				", estoqueAbaixo=" + estoqueAbaixo +
				", positivadoMes=" + positivadoMes +
				", observacoes=" + observacoes +
				", indisponivel=" + indisponivel +
				", qtdFotos=" + qtdFotos +
				", produtoComFoto=" + produtoComFoto +
				", estoque=" + estoque +
				", unidadeVenda='" + unidadeVenda + '\'' +
				", preco=" + preco +
				", preco1=" + preco1 +
				", preco2=" + preco2 +
				", preco3=" + preco3 +
				", tipoTributacao='" + tipoTributacao + '\'' +
				", valorPmc=" + valorPmc +
				", percReducaoCredito=" + percReducaoCredito +
				", percReducaoDebito=" + percReducaoDebito +
				", percIcmsInterno=" + percIcmsInterno +
				", percIcmsExterno=" + percIcmsExterno +
				", percIpi=" + percIpi +
				", percIva=" + percIva +
				", valorFrete=" + valorFrete +
				", valorCusto=" + valorCusto +
				", caminhosFotos=" + Arrays.toString(caminhosFotos) +
				'}';
	}
}
