/*
 * When called, checks whether an order was left unfinished and offers to resume it. New orders in
 * TB_PEDIDOS take precedence over edits in TB_PEDIDOS_TEMP, and only the first row found is used.
 * An Activity is needed because confirming starts FrmPedido from it.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.pedido.FrmPedido;

/**
 * Retomada de pedido interrompido: havendo pedido (TB_PEDIDOS) ou alteração (TB_PEDIDOS_TEMP)
 * não finalizados, pergunta se o usuário quer continuar; confirmando, abre o FrmPedido sem
 * parâmetros, que recupera o pedido das tabelas temporárias.
 */
public class RecuperacaoPedidosUtils {

	public static void verificarPedidosNaoFinalizados(final BancoDeDados banco, final Activity activity) {
		String numeroPedido = null;
		String codCliente = null;

		Cursor cPedido = Pedidos.verificaPedidoNaoFinalizado(banco, "TB_PEDIDOS");
		try {
			// The cursor is closed in finally, so it is released even when a column is missing and
			// getColumnIndexOrThrow throws.
			if (cPedido.moveToFirst()) {
				numeroPedido = cPedido.getString(cPedido.getColumnIndexOrThrow("NUMERO_PEDIDO"));
				codCliente = cPedido.getString(cPedido.getColumnIndexOrThrow("CODCLIENTE"));
			}
		} finally {
			cPedido.close();
		}

		// TB_PEDIDOS_TEMP is queried only when TB_PEDIDOS had no unfinished order, so a pending
		// edit is offered only once no new order is pending.
		if (numeroPedido == null) {
			Cursor cAlteracao = Pedidos.verificaPedidoNaoFinalizado(banco, "TB_PEDIDOS_TEMP");
			try {
				if (cAlteracao.moveToFirst()) {
					numeroPedido = cAlteracao.getString(cAlteracao.getColumnIndexOrThrow("NUMERO_PEDIDO"));
					codCliente = cAlteracao.getString(cAlteracao.getColumnIndexOrThrow("CODCLIENTE"));
				}
			} finally {
				cAlteracao.close();
			}
		}

		if (numeroPedido == null)
			return;

		// Falls back to the bare code when the customer is missing or the lookup throws, so the
		// prompt still appears. For example, code "123" with a found customer shows "123 - "
		// followed by the razão social.
		String nomeCliente = codCliente;
		try {
			ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			if (cliente != null)
				nomeCliente = codCliente + " - " + cliente.getRazaoSocial();
		} catch (Exception e) {
			// mantém o código do cliente
		}

		// Not cancelable, so the user must answer. "Não" only closes the dialog and leaves the
		// order in the tables, so it is offered again on the next call.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tituloAlertConfirmacao)
				.setMessage("Existe um pedido não finalizado (" + numeroPedido + ") do cliente " + nomeCliente
						+ ".\n\nDeseja continuar o pedido?")
				.setCancelable(false)
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(activity, FrmPedido.class));
					}
				})
				.setNegativeButton("Não", null)
				.create().show();
	}
}
