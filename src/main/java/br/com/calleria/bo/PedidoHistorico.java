/*
 * Writes order history rows created on the device into the send table and reads them back merged
 * with rows received from the server. insert builds a unique key by probing the send table before
 * inserting, and getAll combines both tables into one open cursor, newest first.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Histórico do pedido: as linhas gravadas no aparelho (TB_PEDIDOS_HISTORICO_ENVIO) e as que
 * vieram do servidor (TB_PEDIDOS_HISTORICO_RETORNO, registro 602).
 */
public class PedidoHistorico {

	public PedidoHistorico() {
	}

	/**
	 * Acrescenta uma linha ao histórico do pedido, sem subdescrição.
	 */
	public void insert(String numeroPedido, String status, BancoDeDados banco, String codStatus) {
		// SUBDESCRICAO is stored as an empty string rather than left null.
		insert(numeroPedido, status, "", banco, codStatus);
	}

	/**
	 * Acrescenta uma linha ao histórico do pedido, marcada para envio. CODHISTORICO é único:
	 * número do pedido e instante em milissegundos (mais um sufixo se repetir no mesmo instante).
	 */
	public void insert(String numeroPedido, String status, String subDescricao, BancoDeDados banco, String codStatus) {
		ContentValues valores = new ContentValues();
		// Example: order "123" at millisecond 5000 gives base "1235000"; a second insert in the
		// same millisecond gets "1235000_1", the next "1235000_2".
		String base = numeroPedido + System.currentTimeMillis();
		String codHistorico = base;
		int sufixo = 1;
		// The loop stops at the first candidate absent from the send table. Keys in the return
		// table are not probed.
		while (existeCodHistorico(codHistorico, banco)) {
			codHistorico = base + "_" + (sufixo++);
		}
		valores.put("CODHISTORICO", codHistorico);
		valores.put("NUMERO_PEDIDO", numeroPedido);
		valores.put("CODRCA", Rca.getInstance(banco).getCodRca());
		valores.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
		valores.put("STATUS", status);
		valores.put("CODSTATUS", codStatus);
		valores.put("SUBDESCRICAO", subDescricao);
		// ENVIAR 1 puts the row in the upload queue.
		valores.put("ENVIAR", 1);
		banco.insert("TB_PEDIDOS_HISTORICO_ENVIO", valores);
	}

	private boolean existeCodHistorico(String codHistorico, BancoDeDados banco) {
		// A COUNT without GROUP BY always yields one row, so moveToFirst needs no check.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_PEDIDOS_HISTORICO_ENVIO WHERE CODHISTORICO = ?", codHistorico);
		c.moveToFirst();
		boolean existe = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return existe;
	}

	/**
	 * Todo o histórico do pedido, do aparelho e do servidor, do mais recente ao mais antigo.
	 */
	public Cursor getAll(String numeroPedido, BancoDeDados banco) {
		// Return rows have no SUBDESCRICAO, so an empty string fills that column and keeps both
		// halves of the UNION ALL the same shape. Both placeholders bind the same order number.
		return banco.select("SELECT * FROM ( "
				+ " SELECT _id, CODHISTORICO, NUMERO_PEDIDO, CODRCA, DATAHORA, STATUS, CODSTATUS, SUBDESCRICAO "
				+ "   FROM TB_PEDIDOS_HISTORICO_ENVIO WHERE NUMERO_PEDIDO = ? "
				+ " UNION ALL "
				+ " SELECT _id, CODHISTORICO, NUMERO_PEDIDO, CODRCA, DATAHORA, STATUS, CODSTATUS, '' AS SUBDESCRICAO "
				+ "   FROM TB_PEDIDOS_HISTORICO_RETORNO WHERE NUMERO_PEDIDO = ? "
				+ ") ORDER BY DATAHORA DESC", numeroPedido, numeroPedido);
	}
}
