/*
 * Compares the release number the module server reports with the one stored in the parameters.
 * verificarVersao refreshes both fields and error on every call, so the getters and error describe
 * only its latest run.
 */
package br.com.calleria.util;

import org.json.JSONArray;

/**
 * Conferência do release do módulo de vendas no servidor (versao/RetornaRelease) com o release
 * esperado pelo sistema (ReleaseModuloOnLineVendas).
 */
public class ModuloOnlineVendas {

	/** Mensagem do erro de comunicação do último verificarVersao que retornou 2. */
	public String error = "";

	private int releaseSistema;
	/**
	 * Stays -1 whenever the request or the parse fails, since it is reset before each query.
	 */
	private int releaseServidor = -1;

	/**
	 * @return 1 release igual, 0 release divergente, 2 falha ao consultar o servidor.
	 */
	public int verificarVersao(String host) {
		releaseSistema = Utilitarios.getParametros().getReleaseModuloOnLineVendas();
		releaseServidor = -1;
		error = "";
		try {
			JSONArray json = GetJSON.readerArray(Utilitarios.getParametros().getHostModuloVendas(host, "versao", "RetornaRelease", ""));
			// Only the first array element counts; a non-numeric value lands in the catch and
			// yields 2.
			releaseServidor = Integer.parseInt(json.get(0).toString().trim());
		} catch (Exception e) {
			error = e.getMessage() == null ? e.toString() : e.getMessage();
			return 2;
		}
		return releaseServidor == releaseSistema ? 1 : 0;
	}

	public int getReleaseSistema() {
		return releaseSistema;
	}

	public int getReleaseServidor() {
		return releaseServidor;
	}
}
