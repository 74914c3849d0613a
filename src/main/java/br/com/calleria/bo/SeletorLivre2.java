/*
 * Wraps the database to list the options of free selector 2, sorted by NOME with Unicode
 * collation, in a cursor the caller closes.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Opções do seletor livre 2 do pré-cadastro (registro 030), em TB_SELETOR_LIVRE2.
 */
public class SeletorLivre2 {

	private BancoDeDados banco;

	public SeletorLivre2(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getSeletor2() {
		return banco.select("SELECT * FROM TB_SELETOR_LIVRE2 ORDER BY NOME COLLATE UNICODE");
	}
}
