/*
 * Carries one capture record between the database and the screens with plain accessors; nothing is
 * derived or checked, and the class holds no logic of its own.
 */
package br.com.calleria.dto;

/**
 * One captured picture of TB_CAPTURAS: the image file name, the record it belongs to (client or
 * pre-registration code), its sequence and type. dataHora keeps the database text
 * (yyyy-MM-dd HH:mm:ss).
 */
public class CapturaBase {

	private String imagem;
	private String registro;
	private int sequecial;
	private String tipo;
	private int enviar;
	private int status;
	/**
	 * dataHora stays a String, so it is never parsed here and a malformed value passes through
	 * unchanged.
	 */
	private String dataHora;
	private String numeroCheckIn;

	/**
	 * A new instance starts with null texts and 0 in sequecial, enviar and status, so a caller
	 * that skips a setter stores those defaults.
	 */
	public CapturaBase() {
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public int getSequecial() {
		return sequecial;
	}

	public void setSequecial(int sequecial) {
		this.sequecial = sequecial;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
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

	public String getNumeroCheckIn() {
		return numeroCheckIn;
	}

	public void setNumeroCheckIn(String numeroCheckIn) {
		this.numeroCheckIn = numeroCheckIn;
	}
}
