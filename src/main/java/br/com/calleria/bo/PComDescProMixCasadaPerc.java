/*
 * Reads the discount steps of a combined mix from TB_PCOM_DESCPROMIX_CASADA_PERC. It gives either
 * every step joined with the product's price, or the single step that a main-products total
 * reaches, or the top step. The step lookups share carregar, which copies one row into a
 * PcomDescProMixCasadaPercBase and closes the cursor. All queries use the database given at
 * construction.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;

/**
 * Steps of a combined mix (commercial policy 5, TB_PCOM_DESCPROMIX_CASADA_PERC): from a total sold
 * of the main products (VALOR_TOTAL_VENDA_PRINCIPAL) the main and secondary discounts apply.
 */
public class PComDescProMixCasadaPerc {

	private final BancoDeDados banco;

	public PComDescProMixCasadaPerc(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The steps with the product's price (the table's price column, that the callers discount by
	 * the main percentage for priSec "0", the secondary one otherwise).
	 */
	public Cursor getByProdutoMixCasada(String codDescProMixCasada, String codTabelaPreco, String codProduto, int colunaPreco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.VALOR_TOTAL_VENDA_PRINCIPAL, A.PERCENTUAL_VENDA_SECUNDARIO, A.PERCENTUAL_DESCONTO_PRINCIPAL, ");
		sql.append("       A.PERCENTUAL_DESCONTO_SECUNDARIO, A.QTD_VENDA_SECUNDARIO, ");
		// colunaPreco chooses which PRECO_n column of the price table is returned, aliased as
		// PRECO.
		sql.append("       B.PRECO_").append(colunaPreco).append(" AS PRECO ");
		sql.append("  FROM TB_PCOM_DESCPROMIX_CASADA_PERC A ");
		// B is filtered only by price table and product, not linked to A, so every step row
		// carries the same price. If the product has no price row, the cursor is empty.
		sql.append(" INNER JOIN TB_TABELASPRECOS B ON (B.CODTABELAPRECO = ? AND B.CODPRODUTO = ?) ");
		sql.append(" WHERE A.CODDESCPROMIXCASADA = ? ");
		sql.append(" ORDER BY A.VALOR_TOTAL_VENDA_PRINCIPAL ");
		// The arguments follow the placeholder order: price table and product for the join, then
		// the mix code for WHERE. The cursor stays open for the caller.
		return banco.select(sql, codTabelaPreco, codProduto, codDescProMixCasada);
	}

	/**
	 * The highest step the main total reaches; below the first step an empty base (all 0).
	 */
	public PcomDescProMixCasadaPercBase getByProdutoPercentualDesconto(String codDescProMixCasada, double valorTotalPrincipal) {
		// Example: with steps at 100, 500 and 1000, a total of 650 picks the 500 step. A total of
		// 50 matches no row, and carregar returns the empty base.
		return carregar(banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CASADA_PERC WHERE CODDESCPROMIXCASADA = ? AND VALOR_TOTAL_VENDA_PRINCIPAL <= ? ORDER BY VALOR_TOTAL_VENDA_PRINCIPAL DESC LIMIT 1 ", codDescProMixCasada, String.valueOf(valorTotalPrincipal)));
	}

	/**
	 * The step with the largest discounts (the top of the combined mix).
	 */
	public PcomDescProMixCasadaPercBase getByProdutoPercentualDescontoMaximo(String codDescProMixCasada) {
		// Ordering by VALOR_TOTAL_VENDA_PRINCIPAL descending with LIMIT 1 picks the step with the
		// highest threshold. An unknown mix gives the empty base.
		return carregar(banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CASADA_PERC WHERE CODDESCPROMIXCASADA = ? ORDER BY VALOR_TOTAL_VENDA_PRINCIPAL DESC LIMIT 1 ", codDescProMixCasada));
	}

	/**
	 * Only the first row is copied. The cursor is closed here, so callers pass a fresh one each
	 * time.
	 */
	private PcomDescProMixCasadaPercBase carregar(Cursor c) {
		PcomDescProMixCasadaPercBase base = new PcomDescProMixCasadaPercBase();
		if (c.moveToFirst()) {
			base.setCodDescProMixCasada(c.getString(c.getColumnIndexOrThrow("CODDESCPROMIXCASADA")));
			base.setValorTotalVendaPrincipal(c.getDouble(c.getColumnIndexOrThrow("VALOR_TOTAL_VENDA_PRINCIPAL")));
			base.setPercentualVendaSecundario(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_VENDA_SECUNDARIO")));
			base.setPercentualDescontoPrincipal(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_PRINCIPAL")));
			base.setPercentualDescontoSecundario(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_SECUNDARIO")));
			base.setQtdVendaSecundario(c.getDouble(c.getColumnIndexOrThrow("QTD_VENDA_SECUNDARIO")));
		}
		c.close();
		return base;
	}
}
