/*
 * Reads, for one product in one combined mix, the increase percentage kept in
 * TB_PCOM_DESCPROMIX_CASADA_PROD, using the database wrapper given at construction; when the pair
 * has no row the result is 0.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Products of a combined mix (commercial policy 5, TB_PCOM_DESCPROMIX_CASADA_PROD).
 */
public class PComDescProMixCasadaProd {

	private final BancoDeDados banco;

	public PComDescProMixCasadaProd(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The increase percentage the product may take in the combined mix, 0 when it is not in it.
	 */
	public double getByProdutoMixCasadaAcrescimo(String codDescProMixCasada, String codProduto) {
		double percentual = 0;
		Cursor c = banco.select("SELECT PERCENTUAL_ACRESCIMO FROM TB_PCOM_DESCPROMIX_CASADA_PROD WHERE CODDESCPROMIXCASADA = ? AND CODPRODUTO = ? ", codDescProMixCasada, codProduto);
		// Only the first matching row is read.
		if (c.moveToFirst()) {
			percentual = c.getDouble(0);
		}
		c.close();
		return percentual;
	}
}
