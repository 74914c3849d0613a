/*
 * Lists every city sorted by name under Unicode collation, then by state, and returns the cursor
 * open.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Cidades (TB_CIDADES) para o endereço de entrega digitado.
 */
public class Cidades {

	public static Cursor getAllCidades(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_CIDADES ORDER BY NOME COLLATE UNICODE, UF");
	}
}
