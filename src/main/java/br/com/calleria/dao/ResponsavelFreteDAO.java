/*
 * Persists the ResponsavelFreteBase set through setResponsavelFreteBase in TB_RESPONSAVEL_FRETE,
 * keyed by CODRESPONSAVELFRETE, whose value comes from getcodMotorista(). The object must be set
 * before insert, update, delete or check, because each one reads it through the getter.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ResponsavelFreteBase;

public class ResponsavelFreteDAO extends ClasseDAO {

	private ResponsavelFreteBase responsavelFreteBase;

	public ResponsavelFreteDAO(BancoDeDados bancoDeDados) {
		super("TB_RESPONSAVEL_FRETE",
			  "SELECT COUNT(*) AS QTD FROM TB_RESPONSAVEL_FRETE WHERE CODRESPONSAVELFRETE = ? ",
			  bancoDeDados
			  );
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODRESPONSAVELFRETE",	getResponsavelFreteBase().getcodMotorista());
		values.put("DESCRICAO",				getResponsavelFreteBase().getDescricao());

		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		// Only DESCRICAO is changed. The key stays in the WHERE clause, so a row cannot be given a
		// new key here.
		values.put("DESCRICAO", 				getResponsavelFreteBase().getDescricao());

		getBancoDeDados().update(NOME_TABELA, values, "CODRESPONSAVELFRETE = ? ", getResponsavelFreteBase().getcodMotorista());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "CODRESPONSAVELFRETE = ? ", getResponsavelFreteBase().getcodMotorista());
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getResponsavelFreteBase().getcodMotorista());
		cursor.moveToFirst();
		// The count query returns one row even when nothing matches, so moveToFirst is safe. True
		// means no row with this key exists yet.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public ResponsavelFreteBase getResponsavelFreteBase() {
		return responsavelFreteBase;
	}

	public void setResponsavelFreteBase(ResponsavelFreteBase responsavelFreteBase) {
		this.responsavelFreteBase = responsavelFreteBase;
	}
}
