/*
 * Plain holder for one attachment row, with getters and setters only. The file name, transaction
 * type and code, and field code link the file to what it answers.
 */
package br.com.calleria.dto;

/**
 * One attachment file of TB_ANEXOS, linked to a transaction (form or pre-registration) and to the
 * field it answers. dataHora keeps the database text (yyyy-MM-dd HH:mm:ss).
 */
public class AnexoBase {

	private String arquivo;
	private String tipoTransacao;
	private String codTransacao;
	private String codCampo;
	/**
	 * enviar and status are ints that stay 0 until set, and callers decide which values they take.
	 */
	private int enviar;
	private int status;
	/**
	 * Kept as text rather than a Date, so no parsing happens here.
	 */
	private String dataHora;

	public AnexoBase() {
	}

	public String getArquivo() {
		return arquivo;
	}

	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}

	public String getTipoTransacao() {
		return tipoTransacao;
	}

	public void setTipoTransacao(String tipoTransacao) {
		this.tipoTransacao = tipoTransacao;
	}

	public String getCodTransacao() {
		return codTransacao;
	}

	public void setCodTransacao(String codTransacao) {
		this.codTransacao = codTransacao;
	}

	public String getCodCampo() {
		return codCampo;
	}

	public void setCodCampo(String codCampo) {
		this.codCampo = codCampo;
	}

	public int getEnviar() {
		return enviar;
	}

	public void setEnviar(int enviar) {
		this.enviar = enviar;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}
}
