/*
 * Persists the SeletorLivre3Base set through setSeletorLivre3Base in TB_SELETOR_LIVRE3, keyed by
 * CODSELETOR, with NOME as its only other column. Every operation reads the base object, so it
 * must be set first. update and delete use the where field, whose condition matches the separate
 * count query handed to the superclass.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.SeletorLivre3Base;

public class SeletorLivre3DAO extends ClasseDAO {

	private SeletorLivre3Base seletorLivre3Base;
	/**
	 * Package-visible and mutable; it governs only update and delete, so check would not follow a
	 * change to it.
	 */
	String where = "CODSELETOR = ? ";
	
	public SeletorLivre3DAO(BancoDeDados bancoDeDados) {
		super("TB_SELETOR_LIVRE3",
			  "SELECT COUNT(*) AS QTD FROM TB_SELETOR_LIVRE3 WHERE CODSELETOR = ? ",
			  bancoDeDados
			  );
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODSELETOR", getSeletorLivre3Base().getCodSeletor());
		values.put("NOME", 		 getSeletorLivre3Base().getNome());

		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("NOME", getSeletorLivre3Base().getNome());

		getBancoDeDados().update(NOME_TABELA, values, where, getSeletorLivre3Base().getCodSeletor());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, where, getSeletorLivre3Base().getCodSeletor());
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getSeletorLivre3Base().getCodSeletor());
		cursor.moveToFirst();
		// Yields true only for a count of zero, that is, when no row with this CODSELETOR exists.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public SeletorLivre3Base getSeletorLivre3Base() {
		return seletorLivre3Base;
	}

	public void setSeletorLivre3Base(SeletorLivre3Base seletorLivre3Base) {
		this.seletorLivre3Base = seletorLivre3Base;
	}
	
}
