/*
 * Reads the invoiced sale items of one order from TB_VENDAS_ITENS. It returns the item rows, the
 * order total, the item count with the summed quantity, and the client's earlier purchases of a
 * product joined with the sale date from TB_VENDAS. Each method runs its own query on the given
 * BancoDeDados. Methods that read a cursor close it; methods that return a cursor leave closing to
 * the caller.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaItemBase;

/**
 * Itens das vendas faturadas (TB_VENDAS_ITENS, registro 806).
 */
public class VendaItem extends VendaItemBase {

	public static Cursor getByPedido(String numeroPedido, BancoDeDados banco) {
		// Rows come sorted by product description with the UNICODE collation, not by insertion
		// order.
		return banco.select("SELECT * FROM TB_VENDAS_ITENS WHERE NUMERO_PEDIDO = ? ORDER BY PRODUTO COLLATE UNICODE", numeroPedido);
	}

	/**
	 * Soma de quantidade x preço dos itens da venda.
	 */
	public static double getTotalByPedido(String numeroPedido, BancoDeDados banco) {
		// SUM over no rows is NULL, so IFNULL turns an order without items into 0 and the
		// aggregate always yields one row for moveToFirst. Example: items 2 x 10.5 and 1 x 4 give
		// 25.0.
		Cursor c = banco.select("SELECT IFNULL(SUM(QUANTIDADE * PRECO), 0) AS TOTAL FROM TB_VENDAS_ITENS WHERE NUMERO_PEDIDO = ?", numeroPedido);
		c.moveToFirst();
		double total = c.getDouble(c.getColumnIndexOrThrow("TOTAL"));
		c.close();
		return total;
	}

	/**
	 * [quantidade de itens, soma das quantidades].
	 */
	public static double[] retornarQuantidadeItensPedido(String numeroPedido, BancoDeDados banco) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD_ITENS, IFNULL(SUM(QUANTIDADE), 0) AS QTD_TOTAL FROM TB_VENDAS_ITENS WHERE NUMERO_PEDIDO = ?", numeroPedido);
		c.moveToFirst();
		// The item count is read as int and widened into the double array. Example: three items
		// with quantities 2, 1.5 and 1 give [3.0, 4.5].
		double[] valores = new double[] { c.getInt(c.getColumnIndexOrThrow("QTD_ITENS")), c.getDouble(c.getColumnIndexOrThrow("QTD_TOTAL")) };
		c.close();
		return valores;
	}

	/**
	 * Vendas anteriores do produto ao cliente (data, quantidade e preço), fora do pedido em
	 * digitação.
	 */
	public static Cursor getByClientesProdutos(String numeroPedido, String codCliente, String codProduto, BancoDeDados banco) {
		// IFNULL maps a null order number to '' so the <> test never evaluates to NULL, which
		// would otherwise drop every row when no order is being typed.
		return banco.select("SELECT I._id, I.NUMERO_PEDIDO, I.CODPRODUTO, I.PRODUTO, I.QUANTIDADE, I.PRECO, V.DATA "
				+ " FROM TB_VENDAS_ITENS I INNER JOIN TB_VENDAS V ON V.NUMERO_PEDIDO = I.NUMERO_PEDIDO "
				+ " WHERE V.CODCLIENTE = ? AND I.CODPRODUTO = ? AND I.NUMERO_PEDIDO <> IFNULL(?, '') "
				+ " ORDER BY V.DATA DESC", codCliente, codProduto, numeroPedido);
	}
}
