/*
 * Reads the discount steps of a mix from TB_PCOM_DESCPROMIX_PERC, either alone or paired with the
 * product's row in TB_TABELASPRECOS. Both methods return an open cursor sorted by minimum
 * quantity, and the caller must close it.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Discount steps of a mix (commercial policy 2, TB_PCOM_DESCPROMIX_PERC).
 */
public class PComDescProMixPerc {

	private final BancoDeDados banco;

	public PComDescProMixPerc(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The steps of the mix by minimum quantity.
	 */
	public Cursor getByDescProMix(String codDescProMix) {
		return banco.select("SELECT CODDESCPROMIX, QUANTIDADE_MINIMA, PERCENTUAL FROM TB_PCOM_DESCPROMIX_PERC WHERE CODDESCPROMIX = ? ORDER BY QUANTIDADE_MINIMA ", codDescProMix);
	}

	/**
	 * The steps of the mix with the product's price (the table's price column, that the callers
	 * discount by the step percentage) and the tax data of the table row.
	 */
	public Cursor getByProdutoMix(String codDescProMix, String codTabelaPreco, String codProduto, int colunaPreco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.CODDESCPROMIX, A.QUANTIDADE_MINIMA, A.PERCENTUAL, ");
		// The column name is built from an int, so colunaPreco 3 reads B.PRECO_3 under the alias
		// PRECO; a number with no matching column makes the query fail.
		sql.append("       B.PRECO_").append(colunaPreco).append(" AS PRECO, ");
		sql.append("       B.PRECO_CUSTO, B.TIPO_TRIBUTACAO, B.PMC, B.PERCENTUAL_REDUCAO_CREDITO, B.PERCENTUAL_REDUCAO_DEBITO, ");
		sql.append("       B.PERCENTUAL_ICMS_INTERNO, B.PERCENTUAL_ICMS_EXTERNO, B.PERCENTUAL_IPI, B.PERCENTUAL_IVA, B.VALOR_FRETE, ");
		sql.append("       B.VALOR_ST, B.VALOR_PAUTA ");
		// The two tables are joined by the WHERE filters only, so when the product has no price
		// row in the table the cursor is empty even if the mix has steps.
		sql.append("  FROM TB_PCOM_DESCPROMIX_PERC A, TB_TABELASPRECOS B ");
		sql.append(" WHERE A.CODDESCPROMIX = ? AND B.CODTABELAPRECO = ? AND B.CODPRODUTO = ? ");
		sql.append(" ORDER BY A.QUANTIDADE_MINIMA ");
		return banco.select(sql, codDescProMix, codTabelaPreco, codProduto);
	}
}
