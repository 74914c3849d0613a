/*
 * Returns an open cursor over every fixed percentage with its code and description, lowest
 * percentage first; the caller must close it.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * The fixed percentages offered in the price list (TB_PERCENTUAIS, record 217).
 */
public class Percentuais {

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT CODPERC, PERCENTUAL, DESCRICAO FROM TB_PERCENTUAIS ORDER BY PERCENTUAL ");
	}
}
