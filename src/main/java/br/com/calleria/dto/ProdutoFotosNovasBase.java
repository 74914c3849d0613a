/*
 * Mutable bean of three strings with getters and setters. Nothing here checks or limits the
 * values, so status holds whatever text the caller stores, and each field starts as null.
 */
package br.com.calleria.dto;

/**
 * A product photo received from the server (TB_PRODUTOS_FOTOS_NOVAS): the photo code, the file
 * name and its download status.
 */
public class ProdutoFotosNovasBase {

	private String foto;
	private String nomeArquivo;
	private String status;

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
