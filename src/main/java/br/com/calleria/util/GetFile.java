/*
 * Downloads a URL with an HTTP GET straight into a file, creating the file's folder first, with
 * 60-second connect and read timeouts. A non-2xx status or any I/O failure deletes the destination
 * file and rethrows the exception, and the connection is always disconnected.
 */
package br.com.calleria.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download de arquivos (fotos, encartes, relatórios) do módulo de vendas.
 */
public class GetFile {

	private static final int TIMEOUT = 60000;

	/**
	 * Baixa a url (GET) para o arquivo destino. Em qualquer falha o arquivo parcial é apagado e
	 * a IOException segue para o chamador.
	 */
	public static void GetFile(String url, String destino) throws IOException {
		File arquivo = new File(destino);
		if (arquivo.getParentFile() != null && !arquivo.getParentFile().exists())
			arquivo.getParentFile().mkdirs();

		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setRequestMethod("GET");
		conexao.setConnectTimeout(TIMEOUT);
		conexao.setReadTimeout(TIMEOUT);
		try {
			int codigo = conexao.getResponseCode();
			// Any status outside 200-299 is thrown as an IOException, so it also goes through the
			// delete below.
			if (codigo < 200 || codigo >= 300)
				throw new IOException("HTTP " + codigo + " em " + url);
			InputStream in = conexao.getInputStream();
			try {
				OutputStream out = new FileOutputStream(arquivo);
				try {
					byte[] buffer = new byte[8192];
					int lidos;
					while ((lidos = in.read(buffer)) != -1) {
						out.write(buffer, 0, lidos);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// This delete runs for errors raised before writing starts, so it also removes a file
			// that was already at destino before the call.
			arquivo.delete();
			throw e;
		} finally {
			conexao.disconnect();
		}
	}
}
