/*
 * Keeps vehicles in TB_VEICULOS, keyed by CODVEICULO from the veiculoBase record, which must be
 * set first. check returns true only when no row with that code exists. insert writes code and
 * description, update rewrites the description, and delete removes the matching row.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VeiculoBase;

public class VeiculoDAO extends ClasseDAO {

	private VeiculoBase veiculoBase;

	public VeiculoDAO(BancoDeDados bancoDeDados) {
		super("TB_VEICULOS",
				"SELECT COUNT(*) AS QTD FROM TB_VEICULOS WHERE CODVEICULO = ? ",
				bancoDeDados);
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK,this.getVeiculoBase().getCodVeiculo());
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		return qtd <= 0;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODVEICULO", this.getVeiculoBase().getCodVeiculo());
		values.put("DESCRICAO", this.getVeiculoBase().getDescricao());		
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("DESCRICAO", this.getVeiculoBase().getDescricao());
		// The code is not among the values, so update never changes a vehicle's key.
		getBancoDeDados().update(NOME_TABELA, values,"CODVEICULO = ? ", this.getVeiculoBase().getCodVeiculo());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "CODVEICULO = ? ",this.getVeiculoBase().getCodVeiculo());

	}

	public VeiculoBase getVeiculoBase() {
		return veiculoBase;
	}

	public void setVeiculoBase(VeiculoBase veiculoBase) {
		this.veiculoBase = veiculoBase;
	}

}
