/*
 * Fetches a URL with an HTTP GET that asks for JSON, using 30-second timeouts, reads the body as
 * UTF-8 text and parses it into a JSON array or object. Status codes outside 2xx become an
 * IOException, and a body of the wrong JSON shape surfaces as a JSONException from the
 * constructor.
 */
package br.com.calleria.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Leitura de respostas JSON (GET) do módulo de vendas.
 */
public class GetJSON {

	private static final int TIMEOUT = 30000;

	private static String lerTexto(String url) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setRequestMethod("GET");
		conexao.setConnectTimeout(TIMEOUT);
		conexao.setReadTimeout(TIMEOUT);
		conexao.setRequestProperty("Accept", "application/json");
		try {
			int codigo = conexao.getResponseCode();
			if (codigo < 200 || codigo >= 300)
				throw new IOException("HTTP " + codigo + " em " + url);
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conexao.getInputStream(), StandardCharsets.UTF_8));
			try {
				String linha;
				while ((linha = reader.readLine()) != null) {
					// Line breaks are normalized to \n, and the final trim removes surrounding
					// whitespace; neither changes the parsed JSON.
					sb.append(linha).append('\n');
				}
			} finally {
				reader.close();
			}
			return sb.toString().trim();
		} finally {
			// Disconnect runs on every path, including the status error thrown above.
			conexao.disconnect();
		}
	}

	/** GET na url; a resposta deve ser um array JSON. */
	public static JSONArray readerArray(String url) throws IOException, JSONException {
		return new JSONArray(lerTexto(url));
	}

	/** GET na url; a resposta deve ser um objeto JSON. */
	public static JSONObject readerObject(String url) throws IOException, JSONException {
		return new JSONObject(lerTexto(url));
	}
}
