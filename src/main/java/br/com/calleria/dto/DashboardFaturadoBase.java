/*
 * Carries dashboard filter and display settings as plain strings: a date range, search and
 * ordering choices for the chart and for the customer and product rankings, an update date and a
 * dashboard type. Nothing is parsed or validated; values pass through the setters and getters
 * unchanged.
 */
package br.com.calleria.dto;

public class DashboardFaturadoBase {
	 
	/**
	 * These nine fields have package access, so other classes in br.com.calleria.dto can read or
	 * write them directly, bypassing the setters; only tipoDashboard is private.
	 */
	String dataInicial;
	String dataFim;
	String graficoTipoPesquisa;
	String graficoTipoOrdernacao;
	String rankingClienteTipoPesquisa;
	String rankingClienteTipoOrdernacao;
	String rankingProdutoTipoPesquisa;
	String rankingProdutoTipoOrdernacao;
	/**
	 * Kept as text, so its format depends entirely on the caller; no conversion to Date happens
	 * here.
	 */
	String dataAtualizacao;
	private String tipoDashboard;
	
	public void setDataInicial(String dataInicial) {
		this.dataInicial = dataInicial;
	}
	public void setDataFim(String dataFim) {
		this.dataFim = dataFim;
	}
	public void setGraficoTipoPesquisa(String graficoTipoPesquisa) {
		this.graficoTipoPesquisa = graficoTipoPesquisa;
	}
	public void setGraficoTipoOrdernacao(String graficoTipoOrdernacao) {
		this.graficoTipoOrdernacao = graficoTipoOrdernacao;
	}
	public void setRankingClienteTipoPesquisa(String rankingClienteTipoPesquisa) {
		this.rankingClienteTipoPesquisa = rankingClienteTipoPesquisa;
	}
	public void setRankingClienteTipoOrdernacao(String rankingClienteTipoOrdernacao) {
		this.rankingClienteTipoOrdernacao = rankingClienteTipoOrdernacao;
	}
	public void setRankingProdutoTipoPesquisa(String rankingProdutoTipoPesquisa) {
		this.rankingProdutoTipoPesquisa = rankingProdutoTipoPesquisa;
	}
	public void setRankingProdutoTipoOrdernacao(String rankingProdutoTipoOrdernacao) {
		this.rankingProdutoTipoOrdernacao = rankingProdutoTipoOrdernacao;
	}
	public void setDataAtualizacao(String dataAtualizacao) {
		this.dataAtualizacao = dataAtualizacao;
	}
	
	
	public String getDataInicial() {
		return dataInicial;
	}
	public String getDataFim() {
		return dataFim;
	}
	public String getGraficoTipoPesquisa() {
		return graficoTipoPesquisa;
	}
	public String getGraficoTipoOrdernacao() {
		return graficoTipoOrdernacao;
	}
	public String getRankingClienteTipoPesquisa() {
		return rankingClienteTipoPesquisa;
	}
	public String getRankingClienteTipoOrdernacao() {
		return rankingClienteTipoOrdernacao;
	}
	public String getRankingProdutoTipoPesquisa() {
		return rankingProdutoTipoPesquisa;
	}
	public String getRankingProdutoTipoOrdernacao() {
		return rankingProdutoTipoOrdernacao;
	}
	public String getDataAtualizacao() {
		return dataAtualizacao;
	}
	
	
	/**
	 * Accepts any string, including null, with no check against a list of dashboard types.
	 */
	public void setTipoDashboard(String tipoDashboard) {
		this.tipoDashboard = tipoDashboard;
	}
	
	public String getTipoDashboard() {
		return tipoDashboard;
	}
}
