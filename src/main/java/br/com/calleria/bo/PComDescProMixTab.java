/*
 * Checks whether a mix is linked to a price table by reading TB_PCOM_DESCPROMIX_TAB for the pair
 * and copying the first row's codes into a new DTO.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixTabBase;

/**
 * Price tables a mix is valid in (TB_PCOM_DESCPROMIX_TAB, record 305).
 */
public class PComDescProMixTab {

	private final BancoDeDados banco;

	public PComDescProMixTab(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The link of the mix to the table; getCodTabelaPreco() is null when the mix is not valid in it.
	 */
	public PComDescProMixTabBase getByTabelaMix(String codTabelaPreco, String codDescProMix) {
		// The DTO is built before the query, so callers always get an object and never null.
		PComDescProMixTabBase base = new PComDescProMixTabBase();
		Cursor c = banco.select("SELECT CODDESCPROMIX, CODTABELAPRECO FROM TB_PCOM_DESCPROMIX_TAB WHERE CODTABELAPRECO = ? AND CODDESCPROMIX = ? ", codTabelaPreco, codDescProMix);
		if (c.moveToFirst()) {
			base.setCodPcomDescProMix(c.getString(0));
			base.setCodTabelaPreco(c.getString(1));
		}
		c.close();
		return base;
	}
}
