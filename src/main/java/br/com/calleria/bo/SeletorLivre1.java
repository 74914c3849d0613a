/*
 * Wraps the database to list the options of free selector 1, sorted by NOME with Unicode
 * collation, in a cursor the caller closes.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Opções do seletor livre 1 do pré-cadastro (registro 029), em TB_SELETOR_LIVRE1.
 */
public class SeletorLivre1 {

	private BancoDeDados banco;

	public SeletorLivre1(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getSeletor1() {
		return banco.select("SELECT * FROM TB_SELETOR_LIVRE1 ORDER BY NOME COLLATE UNICODE");
	}
}
