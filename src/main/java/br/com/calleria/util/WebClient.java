/*
 * Sends GET requests, or POST requests with a form-encoded body, each with a 30-second connect and
 * read timeout. Any status outside 200–299 becomes an IOException that names the code and the URL.
 * Both paths end in lerResposta, which reads the whole UTF-8 body, disconnects, and returns a
 * reader over the buffered text, so the caller keeps reading after the connection is closed.
 */
package br.com.calleria.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requisições de texto ao módulo de vendas (caminho "_old" do ModuloOnLine). A resposta é lida por
 * inteiro e devolvida num BufferedReader, para o ValidadorRetornoConexao tratar as linhas.
 */
public class WebClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout: 30000 ms is 30 seconds.
	 */
	private static final int TIMEOUT = 30000;

	/** GET na url. */
	public static BufferedReader get(String url) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setRequestMethod("GET");
		conexao.setConnectTimeout(TIMEOUT);
		conexao.setReadTimeout(TIMEOUT);
		return lerResposta(conexao, url);
	}

	/** POST na url; os parâmetros do builder vão no corpo, como formulário. */
	public static BufferedReader post(String url, Uri.Builder builder) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setRequestMethod("POST");
		conexao.setConnectTimeout(TIMEOUT);
		conexao.setReadTimeout(TIMEOUT);
		conexao.setDoOutput(true);
		conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		// getEncodedQuery gives the parameters already percent-encoded, e.g. a=1&b=x%20y; with no
		// parameters it returns null, which is sent as an empty body.
		String corpo = builder.build().getEncodedQuery();
		byte[] bytes = (corpo == null ? "" : corpo).getBytes(StandardCharsets.UTF_8);
		// Fixed-length streaming sends the length up front, so it must match exactly the bytes
		// written below.
		conexao.setFixedLengthStreamingMode(bytes.length);
		OutputStream os = conexao.getOutputStream();
		try {
			os.write(bytes);
		} finally {
			os.close();
		}
		return lerResposta(conexao, url);
	}

	private static BufferedReader lerResposta(HttpURLConnection conexao, String url) throws IOException {
		try {
			// getResponseCode blocks until the status arrives; for example 204 passes, while 301
			// or 404 throw.
			int codigo = conexao.getResponseCode();
			if (codigo < 200 || codigo >= 300)
				throw new IOException("HTTP " + codigo + " em " + url);
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conexao.getInputStream(), StandardCharsets.UTF_8));
			try {
				String linha;
				while ((linha = reader.readLine()) != null) {
					// readLine drops line terminators, so each line is rejoined with '\n'; CRLF
					// becomes LF, and a body without a final newline gains one.
					sb.append(linha).append('\n');
				}
			} finally {
				reader.close();
			}
			return new BufferedReader(new StringReader(sb.toString()));
		} finally {
			// Runs on success and on throw, so the connection is released even when the status
			// check fails.
			conexao.disconnect();
		}
	}
}
