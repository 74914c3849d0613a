/*
 * Wraps the database to list the options of free selector 3, sorted by NOME with Unicode
 * collation, in a cursor the caller closes.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Opções do seletor livre 3 do pré-cadastro (registro 031), em TB_SELETOR_LIVRE3.
 */
public class SeletorLivre3 {

	private BancoDeDados banco;

	public SeletorLivre3(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getSeletor3() {
		return banco.select("SELECT * FROM TB_SELETOR_LIVRE3 ORDER BY NOME COLLATE UNICODE");
	}
}
