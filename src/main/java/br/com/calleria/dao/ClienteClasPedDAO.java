/*
 * Keeps the link between a client and an order classification in TB_CLIENTES_CLASPED, with
 * CODCLIENTE and CODCLASSIFICACAOPED together as the key. The held ClienteClasPedBase, set with
 * setClienteClasPed, supplies both codes to insert, delete and check.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteClasPedBase;

public class ClienteClasPedDAO extends ClasseRelacionamentoDAO {
	private ClienteClasPedBase clienteClasPed;

	public ClienteClasPedDAO(BancoDeDados pBanco) {
		super("TB_CLIENTES_CLASPED",
				"Select Count(*) As QTD From TB_CLIENTES_CLASPED Where CODCLIENTE = ? AND CODCLASSIFICACAOPED = ?",
				pBanco);

	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODCLIENTE", getClienteClasPed().getCodCliente());
		values.put("CODCLASSIFICACAOPED", getClienteClasPed().getCodClassificacaoPed());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void delete() {
		// The client code comes first, then the classification, in placeholder order; check builds
		// the same array for its count query.
		String[] argumentos = new String[] { getClienteClasPed().getCodCliente(), getClienteClasPed().getCodClassificacaoPed() };
		getBancoDeDados().delete(NOME_TABELA, "CODCLIENTE = ? AND CODCLASSIFICACAOPED = ?", argumentos);

	}


	@Override
	protected boolean check() {				
		boolean working = false;
		String[] argumentos = new String[] { getClienteClasPed().getCodCliente(), getClienteClasPed().getCodClassificacaoPed() };
		Cursor result = getBancoDeDados().select(SQL_CHECK, argumentos);
		result.moveToFirst();
		// A count of 0 gives true; an existing pair gives false.
		working = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
		result.close();
		return working;
	}

	public ClienteClasPedBase getClienteClasPed() {
		return clienteClasPed;
	}

	public void setClienteClasPed(ClienteClasPedBase clienteClasPed) {
		this.clienteClasPed = clienteClasPed;
	}
}
