/*
 * Persists the SeletorLivre2Base set through setSeletorLivre2Base in TB_SELETOR_LIVRE2, keyed by
 * CODSELETOR, with NOME as the only other column. Set the base object before calling any
 * operation. The shared where condition used by update and delete repeats the condition of the
 * count query given to the superclass.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.SeletorLivre2Base;

public class SeletorLivre2DAO extends ClasseDAO {

	private SeletorLivre2Base seletorLivre2Base;
	/**
	 * Not final and visible to the package; editing it changes the rows hit by update and delete,
	 * while check keeps using its own query.
	 */
	String where = "CODSELETOR = ? ";
	
	public SeletorLivre2DAO(BancoDeDados bancoDeDados) {
		super("TB_SELETOR_LIVRE2",
			  "SELECT COUNT(*) AS QTD FROM TB_SELETOR_LIVRE2 WHERE CODSELETOR = ? ",
			  bancoDeDados
			  );
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODSELETOR", getSeletorLivre2Base().getCodSeletor());
		values.put("NOME", 		 getSeletorLivre2Base().getNome());

		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("NOME", getSeletorLivre2Base().getNome());

		getBancoDeDados().update(NOME_TABELA, values, where, getSeletorLivre2Base().getCodSeletor());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, where, getSeletorLivre2Base().getCodSeletor());
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getSeletorLivre2Base().getCodSeletor());
		cursor.moveToFirst();
		// A zero count gives true, meaning this CODSELETOR is not stored yet; any positive count
		// gives false.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public SeletorLivre2Base getSeletorLivre2Base() {
		return seletorLivre2Base;
	}

	public void setSeletorLivre2Base(SeletorLivre2Base seletorLivre2Base) {
		this.seletorLivre2Base = seletorLivre2Base;
	}
	
}
