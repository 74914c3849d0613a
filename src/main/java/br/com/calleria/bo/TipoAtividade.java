/*
 * Reads the activity types from the database given at construction, sorted by description using
 * SQLite's locale-aware UNICODE collation.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Tipos de atividade do pré-cadastro (registro 022), em TB_TIPO_ATIVIDADES.
 */
public class TipoAtividade {

	private BancoDeDados banco;

	public TipoAtividade(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getAtividades() {
		return banco.select("SELECT * FROM TB_TIPO_ATIVIDADES ORDER BY DESCRICAO COLLATE UNICODE");
	}
}
