/*
 * Static lookups on the freight types: the whole list sorted by description, and a single
 * description looked up by code.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Tipos de frete (TB_TIPO_FRETE, registro 023).
 */
public class TipoFrete {

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_TIPO_FRETE ORDER BY DESCRICAO COLLATE UNICODE");
	}

	/**
	 * Descrição do tipo de frete, ou "" quando o código não existe.
	 */
	public static String getDescricao(BancoDeDados banco, String codTipoFrete) {
		String descricao = "";
		Cursor c = banco.select("SELECT DESCRICAO FROM TB_TIPO_FRETE WHERE CODTIPOFRETE = ?", codTipoFrete);
		// Only the first matching row is read, and the cursor is closed on both paths, so a
		// missing code simply returns the initial value.
		if (c.moveToFirst())
			descricao = c.getString(c.getColumnIndexOrThrow("DESCRICAO"));
		c.close();
		return descricao;
	}
}
