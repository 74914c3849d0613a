/*
 * Holds the settings that CalcularFormulaBase reads to convert a classified item's amounts: six
 * formula texts, one for each direction between unit 1, unit 2 and weight, plus five flags, the
 * code and the description. It has plain getters and setters only. Nothing parses or checks the
 * formulas here, so a malformed text shows up only when CalcularFormulaBase evaluates it.
 */
package br.com.calleria.dto;

import java.io.Serializable;

/**
 * Product classification (TB_CLASSIFICACAOPROD): which measures the seller may change and the formulas that convert between unit 1, unit 2 and weight.
 */
public class ClassificacaoProdBase implements Serializable {

	/**
	 * Implements Serializable, and every field is a String or a boolean, so the whole object
	 * serializes with no extra handling.
	 */
	private String codClassificacaoProd;
	private String descricao;
	/**
	 * These flags default to false and are not read by the formula code.
	 */
	private boolean personalizarAltura;
	private boolean personalizarLargura;
	private boolean personalizarComprimento;
	private boolean personalizarEspessura;
	private boolean personalizarFundo;
	/**
	 * Each formula is named source P target. setUnidade1 evaluates formulaUn1PUn2 and
	 * formulaUn1PPeso, setUnidade2 evaluates the two Un2 formulas and setPeso the two Peso
	 * formulas. A null or blank formula makes its target 0, so leaving one unset zeroes that
	 * conversion instead of failing.
	 */
	private String formulaUn1PUn2;
	private String formulaUn1PPeso;
	private String formulaUn2PUn1;
	private String formulaUn2PPeso;
	private String formulaPesoPUn1;
	private String formulaPesoPUn2;

	public String getCodClassificacaoProd() {
		return codClassificacaoProd;
	}

	public void setCodClassificacaoProd(String codClassificacaoProd) {
		this.codClassificacaoProd = codClassificacaoProd;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public boolean isPersonalizarAltura() {
		return personalizarAltura;
	}

	public void setPersonalizarAltura(boolean personalizarAltura) {
		this.personalizarAltura = personalizarAltura;
	}

	public boolean isPersonalizarLargura() {
		return personalizarLargura;
	}

	public void setPersonalizarLargura(boolean personalizarLargura) {
		this.personalizarLargura = personalizarLargura;
	}

	public boolean isPersonalizarComprimento() {
		return personalizarComprimento;
	}

	public void setPersonalizarComprimento(boolean personalizarComprimento) {
		this.personalizarComprimento = personalizarComprimento;
	}

	public boolean isPersonalizarEspessura() {
		return personalizarEspessura;
	}

	public void setPersonalizarEspessura(boolean personalizarEspessura) {
		this.personalizarEspessura = personalizarEspessura;
	}

	public boolean isPersonalizarFundo() {
		return personalizarFundo;
	}

	public void setPersonalizarFundo(boolean personalizarFundo) {
		this.personalizarFundo = personalizarFundo;
	}

	public String getFormulaUn1PUn2() {
		return formulaUn1PUn2;
	}

	public void setFormulaUn1PUn2(String formulaUn1PUn2) {
		this.formulaUn1PUn2 = formulaUn1PUn2;
	}

	public String getFormulaUn1PPeso() {
		return formulaUn1PPeso;
	}

	public void setFormulaUn1PPeso(String formulaUn1PPeso) {
		this.formulaUn1PPeso = formulaUn1PPeso;
	}

	public String getFormulaUn2PUn1() {
		return formulaUn2PUn1;
	}

	public void setFormulaUn2PUn1(String formulaUn2PUn1) {
		this.formulaUn2PUn1 = formulaUn2PUn1;
	}

	public String getFormulaUn2PPeso() {
		return formulaUn2PPeso;
	}

	public void setFormulaUn2PPeso(String formulaUn2PPeso) {
		this.formulaUn2PPeso = formulaUn2PPeso;
	}

	public String getFormulaPesoPUn1() {
		return formulaPesoPUn1;
	}

	public void setFormulaPesoPUn1(String formulaPesoPUn1) {
		this.formulaPesoPUn1 = formulaPesoPUn1;
	}

	public String getFormulaPesoPUn2() {
		return formulaPesoPUn2;
	}

	public void setFormulaPesoPUn2(String formulaPesoPUn2) {
		this.formulaPesoPUn2 = formulaPesoPUn2;
	}

}
