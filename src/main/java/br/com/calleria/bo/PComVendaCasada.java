/*
 * Reads the tied sale rules of TB_PCOM_VENDA_CASADA as open cursors that the caller must close.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Tied sale (TB_PCOM_VENDA_CASADA, record 309): how many policy 0 products an order must carry
 * for a number of policy 1 (promotion) products.
 */
public class PComVendaCasada {

	/**
	 * The rules up to the order's number of policy 1 items, the closest first.
	 */
	public static Cursor retornar(BancoDeDados banco, int qtdItensPCom1) {
		// With rules for 2 and 5 policy 1 items, an order with 6 gets the 5 rule first and then
		// the 2 rule; an order with 1 gets no rule.
		return banco.select("SELECT QTD_ITENS_PCOM1, QTD_ITENS_PCOM0 FROM TB_PCOM_VENDA_CASADA WHERE QTD_ITENS_PCOM1 <= ? ORDER BY QTD_ITENS_PCOM1 DESC, QTD_ITENS_PCOM0 DESC ", String.valueOf(qtdItensPCom1));
	}

	/**
	 * The smallest rule (fewest policy 1 items).
	 */
	public static Cursor retornarValorMinimo(BancoDeDados banco) {
		return banco.select("SELECT QTD_ITENS_PCOM1, QTD_ITENS_PCOM0 FROM TB_PCOM_VENDA_CASADA ORDER BY QTD_ITENS_PCOM1, QTD_ITENS_PCOM0 LIMIT 1 ");
	}
}
