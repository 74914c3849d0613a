/*
 * Prints a customer's order as a ready-delivery document. imprimir is meant for a background
 * thread: it reads the order, checks that it belongs to the given customer and logs the action. It
 * then posts the progress dialog and the call to Utilitarios.imprimirPedido to the handler, so all
 * UI work runs on the handler's thread.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.db.BancoDeDados;

/**
 * Documento de pronta entrega: o pedido do cliente é impresso na impressora Bluetooth escolhida
 * (PrinterImprimirPedido, pelo mesmo fluxo de escolha da impressora de Utilitarios.imprimirPedido).
 * Roda em segundo plano; os diálogos são postados no handler.
 */
public class ProntaEntrega {

	private final Activity activity;

	public ProntaEntrega(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param estoqueProprio pedido atendido pelo estoque próprio (QUAL_ESTOQUE = "1"); fica no log
	 *                       do pedido junto com a impressão.
	 */
	public void imprimir(final BancoDeDados banco, final String codCliente, final String numeroPedido, final boolean estoqueProprio, final Handler handler) {
		final Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

		// A found order with a different customer code is treated as not found, so an order number
		// typed for the wrong customer is never printed.
		if (pedido == null || pedido.getNumeroPedido() == null || !pedido.getCodCliente().equals(codCliente)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialogCreator.AlertErro(activity, "Pedido " + numeroPedido + " do cliente " + codCliente + " não encontrado.");
				}
			});
			return;
		}

		// The log entry is written before printing starts, so it exists even if the print later
		// fails. For example, an own-stock order logs "ProntaEntrega (estoque próprio)".
		PedidosLog.registrar(1, numeroPedido, "ProntaEntrega" + (estoqueProprio ? " (estoque próprio)" : ""), banco);

		handler.post(new Runnable() {
			@Override
			public void run() {
				ProgressDialog progressDialog = ProgressBarCreator.getProgressDialog(activity);
				progressDialog.setMessage("Imprimindo pronta entrega do pedido " + numeroPedido + "...");
				progressDialog.show();
				Utilitarios.imprimirPedido(handler, pedido, activity, banco, false, progressDialog);
			}
		});
	}
}
