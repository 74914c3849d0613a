/*
 * Each operation builds its values or arguments fresh from the held object, so the same DAO can be
 * reused by calling setSubGrupoCliente again between calls. insert writes the key and DESCRICAO;
 * update changes only DESCRICAO for the matching key; check reports whether the key is still
 * absent.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.SubGrupoClienteBase;

/**
 * Persists the SubGrupoClienteBase given to setSubGrupoCliente in TB_SUBGRUPOSCLIENTES;
 * getCodSubGrupoCliente() is the key for every operation.
 */
public class SubGrupoClienteDAO extends ClasseDAO {

	/**
	 * Null until setSubGrupoCliente is called; every operation dereferences it through
	 * getSubGrupoCliente.
	 */
	private SubGrupoClienteBase subGrupoCliente;

	public SubGrupoClienteDAO(BancoDeDados bancoDeDados) {
		super("TB_SUBGRUPOSCLIENTES",
			  "SELECT COUNT(*) AS QTD FROM TB_SUBGRUPOSCLIENTES WHERE CODSUBGRUPOCLIENTE = ? ",
			  bancoDeDados
			  );
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODSUBGRUPOCLIENTE",	getSubGrupoCliente().getCodSubGrupoCliente());
		values.put("DESCRICAO", 			getSubGrupoCliente().getDescricao());

		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("DESCRICAO", 			getSubGrupoCliente().getDescricao());

		// The where text must keep exactly one placeholder, matched by the single key argument
		// passed after it.
		getBancoDeDados().update(NOME_TABELA, values, "CODSUBGRUPOCLIENTE = ? ", getSubGrupoCliente().getCodSubGrupoCliente());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "CODSUBGRUPOCLIENTE = ? ", getSubGrupoCliente().getCodSubGrupoCliente());
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getSubGrupoCliente().getCodSubGrupoCliente());
		cursor.moveToFirst();
		// COUNT(*) gives one row even with no match; a count of 0 makes check return true.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public SubGrupoClienteBase getSubGrupoCliente() {
		return subGrupoCliente;
	}

	public void setSubGrupoCliente(SubGrupoClienteBase subGrupoCliente) {
		this.subGrupoCliente = subGrupoCliente;
	}
}
