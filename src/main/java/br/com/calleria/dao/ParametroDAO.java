/*
 * Saves one named setting, held in parametro, in TB_PARAMETROS as a NOME and VALOR pair. check
 * counts rows with that name through SQL_CHECK, insert writes both columns, update rewrites only
 * VALOR, and delete removes by name. Each call reads getParametro at that moment.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ParametroBase;

/**
 * DAO for TB_PARAMETROS, keyed by NOME (registro 000). setParametro must be called before any
 * operation.
 */
public class ParametroDAO extends ClasseDAO {

	/**
	 * Null until setParametro runs. Every operation below would throw NullPointerException before
	 * that.
	 */
	private ParametroBase parametro;

	public ParametroDAO(BancoDeDados bancoDeDados) {
		super("TB_PARAMETROS", "SELECT COUNT(*) AS QTD FROM TB_PARAMETROS WHERE NOME = ? ", bancoDeDados);
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getParametro().getNome());
		// COUNT(*) returns one row even for an unknown name, so moveToFirst always succeeds. QTD
		// must match the alias in SQL_CHECK or getColumnIndexOrThrow throws.
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		// True when the parameter is not stored yet.
		return qtd <= 0;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("NOME", getParametro().getNome());
		values.put("VALOR", getParametro().getValor());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("VALOR", getParametro().getValor());
		// NOME only locates the row, so renaming a parameter means deleting it and inserting it
		// again.
		getBancoDeDados().update(NOME_TABELA, values, "NOME = ? ", getParametro().getNome());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "NOME = ? ", getParametro().getNome());
	}

	public ParametroBase getParametro() {
		return parametro;
	}

	public void setParametro(ParametroBase parametro) {
		this.parametro = parametro;
	}
}
