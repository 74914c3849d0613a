/*
 * Mutable bean for one product row of a combined mix, with no parsing or checks of its own.
 */
package br.com.calleria.dto;

/**
 * Product of a combined mix (commercial policy 5, TB_PCOM_DESCPROMIX_CASADA_PROD): PRI_SEC tells
 * whether it is on the main ("0") or the secondary ("1") side, with its own increase percentage.
 */
public class PComDescProMixCasadaProdBase {

	private String codDescProMixCasada;
	private String codProduto;
	/**
	 * Kept as the raw string: nothing here limits it to "0" or "1", so callers compare it as text
	 * and it is null until set.
	 */
	private String priSec;
	/**
	 * Defaults to 0.0 until set, and no range is enforced here.
	 */
	private double percentualAcrescimo;

	public String getCodDescProMixCasada() {
		return codDescProMixCasada;
	}

	public void setCodDescProMixCasada(String codDescProMixCasada) {
		this.codDescProMixCasada = codDescProMixCasada;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public String getPriSec() {
		return priSec;
	}

	public void setPriSec(String priSec) {
		this.priSec = priSec;
	}

	public double getPercentualAcrescimo() {
		return percentualAcrescimo;
	}

	public void setPercentualAcrescimo(double percentualAcrescimo) {
		this.percentualAcrescimo = percentualAcrescimo;
	}
}
