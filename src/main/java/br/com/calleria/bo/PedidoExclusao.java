/*
 * Deletes orders on a background thread by walking the cursor that the current screen exposes
 * through IFrmApagaPedidos. Each listed number is reloaded from TB_PEDIDOS and removed through
 * Pedidos.delete, which also reverses its balances. Progress updates and the closing callback are
 * posted to the handler, so the dialog is only touched on the handler's thread. The activity must
 * implement IFrmApagaPedidos or the cast throws.
 */
package br.com.calleria.bo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.interfaces.IFrmApagaPedidos;

/**
 * "Excluir Todos" das pesquisas de pedidos: apaga, dos pedidos da lista atual da tela, os que já
 * foram enviados e processados (ENVIAR 0 e STATUS acima de 0), com itens e orçamento, mostrando o
 * andamento no diálogo. Na pesquisa rápida (pesquisaRapida true) só as linhas de pedido (TIPO 1)
 * contam. No fim roda onFinish no handler.
 */
public class PedidoExclusao extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final ProgressDialog pDialog;
	private final Handler handler;
	private final Pedidos pedidos;
	private final BancoDeDados banco;
	private final Runnable onFinish;
	private final boolean pesquisaRapida;

	public PedidoExclusao(Activity activity, ProgressDialog pDialog, Handler handler, Pedidos pedidos, BancoDeDados banco, Runnable onFinish,
			boolean pesquisaRapida) {
		this.activity = activity;
		this.pDialog = pDialog;
		this.handler = handler;
		this.pedidos = pedidos;
		this.banco = banco;
		this.onFinish = onFinish;
		this.pesquisaRapida = pesquisaRapida;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The cursor belongs to the screen. It is walked here but not closed, and it ends
		// positioned after its last row.
		final Cursor cursor = ((IFrmApagaPedidos) activity).getCursor();
		if (cursor == null)
			return null;
		if (cursor.moveToFirst()) {
			do {
				// A row counts as an order unless this is the quick search, the cursor has a TIPO
				// column, and that value is not 1. A cursor without TIPO treats every row as an
				// order.
				boolean linhaPedido = !pesquisaRapida || cursor.getColumnIndex("TIPO") < 0
						|| cursor.getInt(cursor.getColumnIndexOrThrow("TIPO")) == 1;
				if (linhaPedido) {
					String numeroPedido = cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO"));
					// The row only supplies the number. ENVIAR and STATUS are checked on the
					// stored header, so a list built earlier is judged by the current state.
					Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
					if (pedido != null && !pedido.isEnviar() && pedido.getStatus() > 0) {
						pedidos.delete(new Clientes(banco).getByCodCliente(pedido.getCodCliente()), numeroPedido);
					}
				}
				// Every row, deleted or skipped, advances the dialog by one. Starting from 0 with
				// 10 rows, the third post shows "Processando 3 de 10".
				final int total = cursor.getCount();
				handler.post(new Runnable() {
					@Override
					public void run() {
						pDialog.setProgress(pDialog.getProgress() + 1);
						pDialog.setMessage("Processando " + pDialog.getProgress() + " de " + total);
					}
				});
			} while (cursor.moveToNext());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// onFinish is posted, not run directly, so it queues behind the progress updates already
		// posted.
		if (onFinish != null)
			handler.post(onFinish);
	}
}
