/*
 * Persists the TabelaPrecoCabBase set through setTabelaPrecoCabBase in TB_TABELASPRECOS_CAB, keyed
 * by CODTABELAPRECO. insert writes the key plus the description, the CMV flags and limits, and
 * VALOR_MINIMO; update writes the same fields without the key. update, delete and check each wrap
 * the key in a one-element array bound to the single placeholder of their condition.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoCabBase;

public class TabelaPrecoCabDAO extends ClasseDAO {

	private TabelaPrecoCabBase tabelaPrecoCab;
	/**
	 * Shared by update and delete. The count query given to super repeats the same condition
	 * separately, so both must change together.
	 */
	String where =  "CODTABELAPRECO = ?";
	
	public TabelaPrecoCabDAO(BancoDeDados bancoDeDados) {
		super("TB_TABELASPRECOS_CAB",
			  "SELECT COUNT(*) AS QTD FROM TB_TABELASPRECOS_CAB WHERE CODTABELAPRECO = ? ",
			  bancoDeDados
			  );
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODTABELAPRECO", 			 			getTabelaPrecoCabBase().getCodTabelaPreco());
		values.put("DESCRICAO", 				 			getTabelaPrecoCabBase().getDescricao());
		values.put("HABILITA_CMV",							getTabelaPrecoCabBase().isHabilitaCmv());
		values.put("PERCENTUAL_CMV_MEDIO_MINIMO",   		getTabelaPrecoCabBase().getPercentualCmvMedioMinimo());
		values.put("PERCENTUAL_CMV_MEDIO_MAXIMO",   		getTabelaPrecoCabBase().getPercentualCmvMedioMaximo());
		values.put("PERMITE_VISUALIZAR_PERCENTUAL_CMV", 	getTabelaPrecoCabBase().isPermiteVisualizarPercentualCmv());
		values.put("VALOR_MINIMO",			    			getTabelaPrecoCabBase().getValorMinimo());

		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		// Keep this column list in step with insert; a column added only there would never be
		// refreshed by update.
		values.put("DESCRICAO", 				 			getTabelaPrecoCabBase().getDescricao());
		values.put("HABILITA_CMV",							getTabelaPrecoCabBase().isHabilitaCmv());
		values.put("PERCENTUAL_CMV_MEDIO_MINIMO",   		getTabelaPrecoCabBase().getPercentualCmvMedioMinimo());
		values.put("PERCENTUAL_CMV_MEDIO_MAXIMO",   		getTabelaPrecoCabBase().getPercentualCmvMedioMaximo());
		values.put("PERMITE_VISUALIZAR_PERCENTUAL_CMV", 	getTabelaPrecoCabBase().isPermiteVisualizarPercentualCmv());
		values.put("VALOR_MINIMO",			    			getTabelaPrecoCabBase().getValorMinimo());

		String[] idtabela = { getTabelaPrecoCabBase().getCodTabelaPreco() };
		getBancoDeDados().update(NOME_TABELA, values, where, idtabela);
	}

	@Override
	public void delete() {
		String[] idtabela = { getTabelaPrecoCabBase().getCodTabelaPreco() };
		getBancoDeDados().delete(NOME_TABELA, where, idtabela);
	}

	@Override
	protected boolean check() {
		String[] idtabela = { getTabelaPrecoCabBase().getCodTabelaPreco() };
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, idtabela);
		cursor.moveToFirst();
		// COUNT(*) always returns a single row; check is true when the count is 0 and false for 1
		// or more.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public TabelaPrecoCabBase getTabelaPrecoCabBase() {
		return tabelaPrecoCab;
	}

	public void setTabelaPrecoCabBase(TabelaPrecoCabBase tabelaPrecoCab) {
		this.tabelaPrecoCab = tabelaPrecoCab;
	}
	
}
