/*
 * Plain mutable bean for one combined-mix header. Each column has a private field with a getter
 * and a setter. Nothing here parses a line, validates or derives a value, so every field holds
 * just what the caller last set.
 */
package br.com.calleria.dto;

import java.util.Date;

/**
 * Header of a combined mix (commercial policy 5, TB_PCOM_DESCPROMIX_CASADA_CAB). codPri and codSec are the colours of the main and secondary side.
 */
public class PComDescProMixCasadaCabBase {

	private String codDescProMixCasado;
	private String descricao;
	/**
	 * Either date may stay null, and nothing here keeps dataInicio before dataFim; any range check
	 * belongs to the caller.
	 */
	private Date dataInicio;
	private Date dataFim;
	private String codPri;
	private String codSec;
	/**
	 * The three flags default to false until set, so a header built without calling their setters
	 * reads as false for all three.
	 */
	private boolean aplicarEncargos;
	private boolean aplicarReajuste;
	private boolean descontoAutomatico;
	/**
	 * Free text with no set of allowed values enforced here; it is null until set.
	 */
	private String tipo;

	public String getCodDescProMixCasado() {
		return codDescProMixCasado;
	}

	public void setCodDescProMixCasado(String codDescProMixCasado) {
		this.codDescProMixCasado = codDescProMixCasado;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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

	public String getCodPri() {
		return codPri;
	}

	public void setCodPri(String codPri) {
		this.codPri = codPri;
	}

	public String getCodSec() {
		return codSec;
	}

	public void setCodSec(String codSec) {
		this.codSec = codSec;
	}

	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}

	public void setAplicarEncargos(boolean aplicarEncargos) {
		this.aplicarEncargos = aplicarEncargos;
	}

	public boolean isAplicarReajuste() {
		return aplicarReajuste;
	}

	public void setAplicarReajuste(boolean aplicarReajuste) {
		this.aplicarReajuste = aplicarReajuste;
	}

	public boolean isDescontoAutomatico() {
		return descontoAutomatico;
	}

	public void setDescontoAutomatico(boolean descontoAutomatico) {
		this.descontoAutomatico = descontoAutomatico;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

}
