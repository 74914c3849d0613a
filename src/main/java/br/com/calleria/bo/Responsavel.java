/*
 * Serves the freight-responsible list as a cursor sorted by description with Unicode collation,
 * which the caller closes.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Responsáveis pelo frete (TB_RESPONSAVEL_FRETE, registro 025).
 */
public class Responsavel {

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_RESPONSAVEL_FRETE ORDER BY DESCRICAO COLLATE UNICODE");
	}
}
