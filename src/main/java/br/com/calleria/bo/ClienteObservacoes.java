/*
 * Returns the client's observations from TB_CLIENTES_OBSERVACOES in NUMERO order, using the
 * database given at construction, and leaves the cursor open.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Observações do cliente (TB_CLIENTES_OBSERVACOES, registro 101).
 */
public class ClienteObservacoes {

	private BancoDeDados banco;

	public ClienteObservacoes(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getAllByCliente(String codCliente) {
		return banco.select("SELECT * FROM TB_CLIENTES_OBSERVACOES WHERE CODCLIENTE = ? ORDER BY NUMERO", codCliente);
	}
}
