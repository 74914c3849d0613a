/*
 * Checks whether a progressive discount product is linked to a price table by reading
 * TB_PCOM_DESCPRO_TAB for the pair and copying the first row's codes into a new DTO.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProTabBase;

/**
 * Price tables a progressive discount product is valid in (TB_PCOM_DESCPRO_TAB, record 306).
 */
public class PComDescProTab {

	private final BancoDeDados banco;

	public PComDescProTab(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The link of the product to the table; getCodTabelaPreco() is null when there is none.
	 */
	public PComDescProTabBase getByTabela(String codTabelaPreco, String codProduto) {
		PComDescProTabBase base = new PComDescProTabBase();
		Cursor c = banco.select("SELECT CODPRODUTO, CODTABELAPRECO FROM TB_PCOM_DESCPRO_TAB WHERE CODTABELAPRECO = ? AND CODPRODUTO = ? ", codTabelaPreco, codProduto);
		// With no row, the DTO is returned as built, with no codes set.
		if (c.moveToFirst()) {
			base.setCodProduto(c.getString(0));
			base.setCodTabelaPreco(c.getString(1));
		}
		c.close();
		return base;
	}
}
