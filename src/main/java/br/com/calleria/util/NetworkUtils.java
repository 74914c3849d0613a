/*
 * Two checks made before talking to a server: whether the device has a connected active network,
 * and whether a given URL answers an HTTP GET. Both swallow every exception and report false.
 */
package br.com.calleria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Disponibilidade da rede do aparelho e de um servidor.
 */
public class NetworkUtils {

	/**
	 * Milliseconds, applied separately to connecting and to reading, so a silent server can hold
	 * the caller for about ten seconds.
	 */
	private static final int TIMEOUT = 5000;

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return false;
			NetworkInfo rede = cm.getActiveNetworkInfo();
			return rede != null && rede.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/** true quando a url responde (HTTP 2xx ou 3xx) dentro do tempo limite. */
	public static boolean isServerAvailable(String url) {
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) new URL(url).openConnection();
			conexao.setRequestMethod("GET");
			conexao.setConnectTimeout(TIMEOUT);
			conexao.setReadTimeout(TIMEOUT);
			int codigo = conexao.getResponseCode();
			// For example, 200 and 302 count as available, while 404 and 500 do not.
			return codigo >= 200 && codigo < 400;
		} catch (Exception e) {
			return false;
		} finally {
			if (conexao != null)
				conexao.disconnect();
		}
	}
}
