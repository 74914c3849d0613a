/*
 * Reads the progressive discount steps of a product for each price table and turns them into a
 * percentage, a sale price and two order item checks. calcularPercentualDesconto picks the step
 * for a quantity, and calcularPrecoVenda applies that step to the table price. The two validar
 * methods confirm that an item's table and percentage match the stored steps. Every cursor opened
 * here is closed before returning, except the one getByProduto hands back.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;

/**
 * Discount steps of a product with progressive discount (commercial policy 3,
 * TB_PCOM_DESCPRO_PERC): from QUANTIDADE_MINIMA on, PERCENTUAL applies in that price table.
 */
public class PComDescProPerc {

	private final BancoDeDados banco;

	public PComDescProPerc(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The steps of the product in the table with the product's price (the table's price column,
	 * that the callers discount by the step percentage), by minimum quantity.
	 */
	public Cursor getByProduto(String codTabelaPreco, String codProduto, int colunaPreco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.QUANTIDADE_MINIMA, A.PERCENTUAL, ");
		sql.append("       B.PRECO_").append(colunaPreco).append(" AS PRECO ");
		sql.append("  FROM TB_PCOM_DESCPRO_PERC A ");
		// The inner join leaves out any step whose product has no price row in the table.
		sql.append(" INNER JOIN TB_TABELASPRECOS B ON (B.CODTABELAPRECO = A.CODTABELAPRECO AND B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" WHERE A.CODTABELAPRECO = ? AND A.CODPRODUTO = ? ");
		sql.append(" ORDER BY A.QUANTIDADE_MINIMA ");
		return banco.select(sql, codTabelaPreco, codProduto);
	}

	/**
	 * The percentage of the highest step the quantity reaches, 0 below the first step.
	 */
	public static double calcularPercentualDesconto(BancoDeDados banco, double quantidade, String codProduto, String codTabelaPreco) {
		double percentual = 0;
		// Sorting by minimum quantity in descending order and keeping one row gives the highest
		// step reached: with steps 10→5 and 20→8, quantity 15 yields 5 and quantity 25 yields 8.
		Cursor c = banco.select("SELECT PERCENTUAL FROM TB_PCOM_DESCPRO_PERC WHERE CODPRODUTO = ? AND CODTABELAPRECO = ? AND QUANTIDADE_MINIMA <= ? ORDER BY QUANTIDADE_MINIMA DESC LIMIT 1 ", codProduto, codTabelaPreco, String.valueOf(quantidade));
		if (c.moveToFirst()) {
			percentual = c.getDouble(0);
		}
		c.close();
		return percentual;
	}

	public static double calcularPrecoVenda(double precoTabela, double percentualDesconto) {
		// The percentage comes off the table price: 50 with 10 gives 50 - 5 = 45.
		return precoTabela - (precoTabela * percentualDesconto / 100);
	}

	/**
	 * True when the product has steps in the table.
	 */
	public static boolean validarPedidoItemComTabelaPreco(BancoDeDados banco, String codProduto, String codTabelaPreco) {
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PCOM_DESCPRO_PERC WHERE CODPRODUTO = ? AND CODTABELAPRECO = ? ", codProduto, codTabelaPreco);
		// COUNT(*) always returns one row, so the result of moveToFirst needs no check.
		c.moveToFirst();
		boolean valido = c.getInt(0) > 0;
		c.close();
		return valido;
	}

	/**
	 * True when the item's percentage is the one of a step the quantity reaches in the table. Items carry it as
	 * DESCONTO_ACRESCIMO, negative for a discount and worked out from the rounded sale price: its size is matched
	 * within the rounding tolerance (PercentualToleranciaArrendodamento).
	 */
	public static boolean validarPedidoItemTemPercentualValido(BancoDeDados banco, String codProduto, String codTabelaPreco, double quantidade, double percentual) {
		double p = Calculos.round(Math.abs(percentual), 6), tolerancia = Utilitarios.getParametros().getPercentualToleranciaArrendodamento();
		// Any step up to the quantity matches, not only the highest: with steps 10→5 and 20→8 and
		// quantity 25, both 5 and 8 are accepted. With a tolerance of 0.01, an item at -8 accepts
		// steps from 7.99 to 8.01.
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PCOM_DESCPRO_PERC WHERE CODPRODUTO = ? AND CODTABELAPRECO = ? AND QUANTIDADE_MINIMA <= ? AND PERCENTUAL BETWEEN ? AND ? ", codProduto, codTabelaPreco, String.valueOf(quantidade), String.valueOf(p - tolerancia), String.valueOf(p + tolerancia));
		c.moveToFirst();
		boolean valido = c.getInt(0) > 0;
		c.close();
		return valido;
	}
}
