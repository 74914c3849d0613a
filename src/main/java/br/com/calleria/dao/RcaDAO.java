/*
 * Maps the RcaBase held in rca onto TB_RCA columns and inserts, updates, deletes or counts its
 * row, keyed by CODRCA. setRca must be called first, since every method reads the rca field
 * directly. insert and update build the same column set, except that update leaves CODRCA out and
 * uses it only in the WHERE clause.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.RcaBase;

public class RcaDAO extends ClasseDAO {
	
	/**
	 * Row being persisted; null until setRca is called, and every operation dereferences it.
	 */
	private RcaBase rca;

	public RcaDAO(BancoDeDados bancoDeDados) {
		super("TB_RCA",
			  "SELECT COUNT(*) AS QTD FROM TB_RCA WHERE CODRCA = ?",
			  bancoDeDados
			  );
	}
	
	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		
		values.put("CODRCA", 								  rca.getCodRca());
		values.put("NOME", 									  rca.getNome());
		// Empty telefone, celular or email values are not put, so insert leaves those columns at
		// their table default. Telefone and celular are read with equals, so they must be non-null
		// here. A null email passes the "".equals test and is put as null.
		if(!rca.getTelefone().equals(""))
		values.put("TELEFONE", 								  rca.getTelefone());
		if(!rca.getCelular().equals(""))
		values.put("CELULAR", 								  rca.getCelular());
		if(!"".equals(rca.getEmail()))
		values.put("EMAIL", 								  rca.getEmail());
		values.put("NUMERO_ULT_PEDIDO", 					  rca.getNumeroUltPedido());
		values.put("LIMITE_DEBITO", 						  rca.getLimiteDebito());
		values.put("SALDO_DEBITO_CREDITO", 					  rca.getSaldoDebitoCredito());
		values.put("USA_PCOM_VENDA_CASADA", 				  rca.isUsaPcomVendaCasada());
		values.put("PERCENTUAL_PCOM0_SOBRE_PCOM1", 			  rca.getPercentualVendaPCom0SobrePCom1());
		values.put("GRUPOPRODUTO_PADRAO", 	  				  rca.getGrupoProdutoPadrao());
		values.put("LIMITE_TROCA", 					  		  rca.getLimiteTroca());
		values.put("SALDO_TROCA", 					  		  rca.getSaldoTroca());
		
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		
		// The same skip of empty contact fields applies here, so an empty telefone leaves the
		// stored value unchanged rather than clearing it.
		values.put("NOME", 									   rca.getNome());
		if(!rca.getTelefone().equals(""))
		values.put("TELEFONE", 								   rca.getTelefone());
		if(!rca.getCelular().equals(""))
		values.put("CELULAR", 								   rca.getCelular());
		if(!"".equals(rca.getEmail()))
		values.put("EMAIL", 								   rca.getEmail());
		values.put("NUMERO_ULT_PEDIDO", 					   rca.getNumeroUltPedido());
		values.put("LIMITE_DEBITO", 						   rca.getLimiteDebito());
		values.put("SALDO_DEBITO_CREDITO", 					   rca.getSaldoDebitoCredito());
		values.put("USA_PCOM_VENDA_CASADA",					   rca.isUsaPcomVendaCasada());
		values.put("PERCENTUAL_PCOM0_SOBRE_PCOM1",			   rca.getPercentualVendaPCom0SobrePCom1());
		values.put("GRUPOPRODUTO_PADRAO",	   				   rca.getGrupoProdutoPadrao());
		values.put("LIMITE_TROCA",							   rca.getLimiteTroca());
		values.put("SALDO_TROCA", 					  		   rca.getSaldoTroca());
		
		getBancoDeDados().update(NOME_TABELA, values, "CODRCA = ? ", rca.getCodRca());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "CODRCA = ? ", rca.getCodRca());
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, rca.getCodRca());
		cursor.moveToFirst();
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check. The result is
		// true only when no row has this CODRCA; a count of 1 gives false.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public RcaBase getRca() {
		return rca;
	}

	public void setRca(RcaBase rca) {
		this.rca = rca;
	}
	
}
