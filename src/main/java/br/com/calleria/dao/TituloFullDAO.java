/*
 * Records title codes in TB_TITULOS_FULL, one row per insert, using the code set with
 * setCodTitulo. These rows are the keep list read by TituloDAO.excluirRegistrosNaoExportados, and
 * update and delete do nothing.
 */
package br.com.calleria.dao;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;

public class TituloFullDAO extends ClasseDAO {
	private String codTitulo;
	
	public String getCodTitulo() {
		return codTitulo;
	}

	public void setCodTitulo(String codTitulo) {
		this.codTitulo = codTitulo;
	}

	public TituloFullDAO(BancoDeDados bancoDeDados) {
	       super("TB_TITULOS_FULL", "", bancoDeDados);
	}
	
	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODTITULO", getCodTitulo());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	
	@Override
	public void update() {
		
	}

	@Override
	public void delete() {
		
	}

	@Override
	protected boolean check() {
		// Always reports false.
		return false;
	}
	
}
