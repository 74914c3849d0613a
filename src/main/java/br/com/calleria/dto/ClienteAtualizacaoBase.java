/*
 * Carries one change to a client's contact data with plain accessors. For each of telephone,
 * mobile and e-mail it keeps the value before and after the change, plus the client, the RCA code,
 * the kind, a timestamp text, a status, return notes and a send marker. No field is derived or
 * validated, so keeping the fields consistent is up to the caller.
 */
package br.com.calleria.dto;

/**
 * Uma atualização de telefone, celular ou e-mail do cliente (TB_CLIENTES_ATUALIZACOES).
 */
public class ClienteAtualizacaoBase {

	private String numeroAtualizacao;
	private String codCliente;
	private String codRCA;
	private String tipo;
	/**
	 * Before and after are separate fields, so one record can show both. Nothing here checks that
	 * they differ or that tipo matches the pair actually filled, and pairs that are not set stay
	 * null.
	 */
	private String telefoneAnterior;
	private String telefoneAtualizado;
	private String celularAnterior;
	private String celularAtualizado;
	private String emailAnterior;
	private String emailAtualizado;
	/**
	 * dataHora is text and is never parsed here.
	 */
	private String dataHora;
	/**
	 * status is an int while enviar is a String, so code that moves values between them must
	 * convert; a fresh instance has status 0 and enviar null.
	 */
	private int status;
	private String observacoesRetorno;
	private String enviar;

	public String getNumeroAtualizacao() {
		return numeroAtualizacao;
	}

	public void setNumeroAtualizacao(String numeroAtualizacao) {
		this.numeroAtualizacao = numeroAtualizacao;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public String getCodRCA() {
		return codRCA;
	}

	public void setCodRCA(String codRCA) {
		this.codRCA = codRCA;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTelefoneAnterior() {
		return telefoneAnterior;
	}

	public void setTelefoneAnterior(String telefoneAnterior) {
		this.telefoneAnterior = telefoneAnterior;
	}

	public String getTelefoneAtualizado() {
		return telefoneAtualizado;
	}

	public void setTelefoneAtualizado(String telefoneAtualizado) {
		this.telefoneAtualizado = telefoneAtualizado;
	}

	public String getCelularAnterior() {
		return celularAnterior;
	}

	public void setCelularAnterior(String celularAnterior) {
		this.celularAnterior = celularAnterior;
	}

	public String getCelularAtualizado() {
		return celularAtualizado;
	}

	public void setCelularAtualizado(String celularAtualizado) {
		this.celularAtualizado = celularAtualizado;
	}

	public String getEmailAnterior() {
		return emailAnterior;
	}

	public void setEmailAnterior(String emailAnterior) {
		this.emailAnterior = emailAnterior;
	}

	public String getEmailAtualizado() {
		return emailAtualizado;
	}

	public void setEmailAtualizado(String emailAtualizado) {
		this.emailAtualizado = emailAtualizado;
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}

	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}

	public String getEnviar() {
		return enviar;
	}

	public void setEnviar(String enviar) {
		this.enviar = enviar;
	}

}
