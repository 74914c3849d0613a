/*
 * Tells whether any client coordinates are stored at all by counting every row of
 * TB_CLIENTES_GEOLOCALIZACAO, whatever the client.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Coordenadas dos clientes (TB_CLIENTES_GEOLOCALIZACAO, registro 106).
 */
public class ClienteGeoLocalizacao {

	public static boolean contemDados(BancoDeDados banco) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CLIENTES_GEOLOCALIZACAO");
		c.moveToFirst();
		boolean contem = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return contem;
	}
}
