/*
 * Keeps carriers in TB_TRANSPORTADORAS, keyed by CODTRANSPORTADORA from the transportadorasBase
 * record, which must be set before any other call. check counts rows with that code, insert writes
 * code and description, and update and delete share the where field as their filter.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TransportadorasBase;

public class TransportadorasDAO extends ClasseDAO {

	private TransportadorasBase transportadorasBase;
	/**
	 * This filter on the carrier code is used by both update and delete. It is a mutable
	 * package-level field, so changing it changes both operations.
	 */
	String where = "CODTRANSPORTADORA = ? ";

	public TransportadorasDAO(BancoDeDados bancoDeDados) {
		super("TB_TRANSPORTADORAS",
				"SELECT COUNT(*) as QTD FROM TB_TRANSPORTADORAS WHERE CODTRANSPORTADORA = ? ",
				bancoDeDados);

	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK,
				getTransportadorasBase().getCodTransportadora());
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		// True only when no carrier with this code exists.
		return qtd <= 0;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODTRANSPORTADORA", this.getTransportadorasBase().getCodTransportadora());
		values.put("DESCRICAO", this.getTransportadorasBase().getDescricao());
		getBancoDeDados().insert(NOME_TABELA, values);
		
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		// Only the description is rewritten; the code is the row's key and is left as is.
		values.put("DESCRICAO", this.getTransportadorasBase().getDescricao());
		getBancoDeDados().update(NOME_TABELA, values, where,
				this.getTransportadorasBase().getCodTransportadora());
		
	}

	@Override
	public void delete() {
		
		getBancoDeDados().delete(NOME_TABELA, where, this.getTransportadorasBase().getCodTransportadora());
		
	}

	public TransportadorasBase getTransportadorasBase() {
		return transportadorasBase;
	}

	public void setTransportadorasBase(TransportadorasBase transportadorasBase) {
		this.transportadorasBase = transportadorasBase;
	}
	

}
