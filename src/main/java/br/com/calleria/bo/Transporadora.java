/*
 * Static lookups on the carriers: the full list sorted by description, and a single description
 * looked up by its code.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Transportadoras (TB_TRANSPORTADORAS, registro 024).
 */
public class Transporadora {

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_TRANSPORTADORAS ORDER BY DESCRICAO COLLATE UNICODE");
	}

	/**
	 * Descrição da transportadora, ou "" quando o código não existe.
	 */
	public static String getDescricao(BancoDeDados banco, String codTransportadora) {
		String descricao = "";
		Cursor c = banco.select("SELECT DESCRICAO FROM TB_TRANSPORTADORAS WHERE CODTRANSPORTADORA = ?", codTransportadora);
		// Only the first match is read, and the cursor is closed whether or not a row was found.
		if (c.moveToFirst())
			descricao = c.getString(c.getColumnIndexOrThrow("DESCRICAO"));
		c.close();
		return descricao;
	}
}
