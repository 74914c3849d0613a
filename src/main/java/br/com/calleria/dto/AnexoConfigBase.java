/*
 * Holds one attachment field setting with plain getters and setters, and turns the stored
 * OBRIGATORIO text into a boolean for callers that only need to know whether the field is
 * required.
 */
package br.com.calleria.dto;

/**
 * One attachment field configured for a transaction type (TB_ANEXOS_CONFIG). OBRIGATORIO is
 * stored as "1" or "0".
 */
public class AnexoConfigBase {

	private String tipoTransacao;
	private String codCampo;
	private String nome;
	private String tipo;
	private String legenda;
	private String obrigatorio;

	public AnexoConfigBase() {
	}

	/**
	 * Only the exact text "1" counts as required; null, "0" or any other value returns false, and
	 * the call never throws.
	 */
	public boolean isObrigatorio() {
		return "1".equals(obrigatorio);
	}

	public String getTipoTransacao() {
		return tipoTransacao;
	}

	public void setTipoTransacao(String tipoTransacao) {
		this.tipoTransacao = tipoTransacao;
	}

	public String getCodCampo() {
		return codCampo;
	}

	public void setCodCampo(String codCampo) {
		this.codCampo = codCampo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getLegenda() {
		return legenda;
	}

	public void setLegenda(String legenda) {
		this.legenda = legenda;
	}

	public String getObrigatorio() {
		return obrigatorio;
	}

	public void setObrigatorio(String obrigatorio) {
		this.obrigatorio = obrigatorio;
	}
}
