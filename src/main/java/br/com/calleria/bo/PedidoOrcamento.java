/*
 * Static helpers that update or delete an order's budget rows by order number, on the fixed budget
 * table or on a table the caller names.
 */
package br.com.calleria.bo;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;

/**
 * Dados de orçamento do pedido (TB_PEDIDOS_ORCAMENTO e a cópia temporária).
 */
public class PedidoOrcamento {

	/**
	 * Retorno 003 do servidor: grava o status do orçamento e o tira da fila de envio.
	 */
	public static void marcarComoEntregue(String numeroPedido, int status, BancoDeDados banco) {
		ContentValues valores = new ContentValues();
		valores.put("STATUS", status);
		valores.put("ENVIAR", 0);
		// Every budget row of the order is updated. An order without budget rows is simply not
		// changed.
		banco.update("TB_PEDIDOS_ORCAMENTO", valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Apaga os dados de orçamento do pedido na tabela dada.
	 */
	public static void delete(String numeroPedido, String nomeTabela, BancoDeDados banco) {
		// Pass the fixed or the temporary budget table; every row of the order there is removed.
		banco.delete(nomeTabela, "NUMERO_PEDIDO = ?", numeroPedido);
	}
}
