/*
 * Stores links between a carrier and a vehicle in TB_TRANSPORTADORAS_VEICULOS, keyed by the pair
 * of codes in the transportadoraVeiculoBase field. The record must be set before check, insert or
 * delete, since each reads both codes from it. check counts rows holding exactly that pair.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TransportadoraVeiculoBase;

public class TransportadoraVeiculoDAO extends ClasseRelacionamentoDAO{
	private TransportadoraVeiculoBase transportadoraVeiculoBase;
	

	public TransportadoraVeiculoDAO(BancoDeDados bancoDeDados) {
        super("TB_TRANSPORTADORAS_VEICULOS", 
        	"Select Count(*) As QTD From TB_TRANSPORTADORAS_VEICULOS Where CODTRANSPORTADORA = ? AND CODVEICULO = ?", bancoDeDados); 
	}
        
   @Override
	protected boolean check() {
		// Both codes are bound in the same order as the placeholders in SQL_CHECK. The method
		// returns true only when no row with this exact pair exists.
		String[] params = {this.getTransporadoraVeiculoBase().getCodTransportadora(), this.getTransporadoraVeiculoBase().getCodVeiculo()};
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, params);
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		return qtd <= 0;
	}
	
	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODTRANSPORTADORA", this.getTransporadoraVeiculoBase().getCodTransportadora());
		values.put("CODVEICULO", this.getTransporadoraVeiculoBase().getCodVeiculo());
		getBancoDeDados().insert(NOME_TABELA, values);
	}
	@Override
	public void delete() {
		String[] params = {this.getTransporadoraVeiculoBase().getCodTransportadora(), this.getTransporadoraVeiculoBase().getCodVeiculo()};	
		// Removes only the row that matches both codes, so other links of the same carrier or the
		// same vehicle stay.
		getBancoDeDados().delete(NOME_TABELA, "CODTRANSPORTADORA = ? AND CODVEICULO = ?", params);
	}
	public TransportadoraVeiculoBase getTransporadoraVeiculoBase() {
		return transportadoraVeiculoBase;
	}
	public void setTransportadoraVeiculoBasee(TransportadoraVeiculoBase t) {
		this.transportadoraVeiculoBase = t;
	}

}
