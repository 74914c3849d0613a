/*
 * Lists the address types through the database given to the constructor, ordered by description
 * with the UNICODE collation, so accented names sort naturally.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Tipos de endereço do pré-cadastro (registro 021), em TB_TIPO_ENDERECOS.
 */
public class TipoEndereco {

	private BancoDeDados banco;

	public TipoEndereco(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getEnderecos() {
		return banco.select("SELECT * FROM TB_TIPO_ENDERECOS ORDER BY DESCRICAO COLLATE UNICODE");
	}
}
