/*
 * Reads and replaces the exchange balance an order has posted, with the same delete-then-insert
 * write as the debit/credit balance: afterwards the order has one row, and a row flagged false
 * reads back as 0.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Saldo de troca já lançado por pedido (TB_PEDIDOS_SALDO_TROCA_PEDIDO). Só as linhas com CONSIDERAR_PARA_CALCULO = 1 contam.
 */
public class PedidosSaldoTrocaPedido {

	/**
	 * Saldo de troca que o pedido já lançou (0 quando não há linha).
	 */
	public static double getSaldoPedido(String numeroPedido, BancoDeDados banco) {
		// The aggregate yields one row even with no match, and IFNULL makes that row 0 rather than
		// null.
		Cursor c = banco.select("SELECT IFNULL(SUM(SALDO_TROCA), 0) AS SALDO FROM TB_PEDIDOS_SALDO_TROCA_PEDIDO WHERE NUMERO_PEDIDO = ? AND CONSIDERAR_PARA_CALCULO = 1", numeroPedido);
		c.moveToFirst();
		double saldo = c.getDouble(c.getColumnIndexOrThrow("SALDO"));
		c.close();
		return saldo;
	}

	/**
	 * Substitui o saldo lançado pelo pedido.
	 */
	public static void gravarSaldoPedido(String numeroPedido, double saldo, boolean considerarParaCalculo, BancoDeDados banco) {
		banco.delete("TB_PEDIDOS_SALDO_TROCA_PEDIDO", "NUMERO_PEDIDO = ?", numeroPedido);
		ContentValues valores = new ContentValues();
		valores.put("NUMERO_PEDIDO", numeroPedido);
		valores.put("SALDO_TROCA", saldo);
		valores.put("CONSIDERAR_PARA_CALCULO", considerarParaCalculo ? 1 : 0);
		banco.insert("TB_PEDIDOS_SALDO_TROCA_PEDIDO", valores);
	}
}
