/*
 * Reads the progressive discount header of a product from TB_PCOM_DESCPRO_PROD in one of two ways.
 * The first fills a DTO, parsing the dates and turning the flags into booleans. The second returns
 * an open cursor joined with the product's price from a chosen table column.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.util.Formatter;

/**
 * Products with progressive discount (commercial policy 3, TB_PCOM_DESCPRO_PROD).
 */
public class PComDescProProd {

	private final BancoDeDados banco;

	public PComDescProProd(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The progressive discount header of the product; with no row the fields stay empty and
	 * isDescontoAutomatico() is false.
	 */
	public PComDescProProdBase getPComDescProProdBase(String codProduto) {
		PComDescProProdBase base = new PComDescProProdBase();
		Cursor c = banco.select("SELECT * FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO = ? ", codProduto);
		if (c.moveToFirst()) {
			base.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
			// Both dates are parsed in one try, so if either is missing or malformed both are
			// cleared, including a start date that was already set.
			try {
				base.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
				base.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				base.setDataInicio(null);
				base.setDataFim(null);
			}
			// Only the value 1 turns a flag on; any other number leaves it false.
			base.setAplicarEncargos(c.getInt(c.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1);
			base.setAplicarReajuste(c.getInt(c.getColumnIndexOrThrow("APLICAR_REAJUSTE")) == 1);
			base.setDescontoAutomatico("1".equals(c.getString(c.getColumnIndexOrThrow("DESCONTO_AUTOMATICO"))));
		}
		c.close();
		return base;
	}

	/**
	 * The progressive discount header of the product (period, APLICAR_ENCARGOS, ...) with the
	 * product's price in column PRECO_&lt;colunaPreco&gt; of the price table, as PRECO.
	 */
	public Cursor getDescProByProdETabela(String codTabelaPreco, String codProduto, int colunaPreco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.*, B.PRECO_").append(colunaPreco).append(" AS PRECO ");
		sql.append("  FROM TB_PCOM_DESCPRO_PROD A ");
		// The join matches on the product only and the WHERE narrows the table, so the cursor has
		// one row for each header and price row of that table.
		sql.append(" INNER JOIN TB_TABELASPRECOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" WHERE B.CODTABELAPRECO = ? AND A.CODPRODUTO = ? ");
		return banco.select(sql, codTabelaPreco, codProduto);
	}
}
