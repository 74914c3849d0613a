/*
 * Static helper that fills a text view with a client's restricted-sale warning, chosen from the
 * restriction flag, the order's origin and one company parameter.
 */
package br.com.calleria.gui.cliente;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import br.com.calleria.util.Utilitarios;

/**
 * Client helpers shared by the client hub, the client record and the order screen.
 */
public class FrmCliente {

	/**
	 * Writes the restricted-sale notice of a client into the given text view. The text depends on
	 * whether restricted clients may still buy (parameter AceitaVendaClienteRestrito) and on the
	 * origin of the order: "N" new, "A" alteration, "D" duplication, "C" order with cuts and "T"
	 * transfer. A client without restriction gets an empty, hidden-looking text.
	 */
	public static void atualizaClienteRestrito(TextView texto, Context context, Boolean restrito, String origem) {
		if (texto == null)
			return;
		// A null flag counts as not restricted. Only the text is cleared here, so a red color set
		// by an earlier call stays.
		if (restrito == null || !restrito) {
			texto.setText("");
			return;
		}
		String acao;
		// For example, origin "C" gives "duplicar este pedido" just like "D", while null, "N" or
		// any unknown code falls to "emitir pedidos".
		if ("A".equals(origem)) {
			acao = "alterar este pedido";
		} else if ("D".equals(origem) || "C".equals(origem)) {
			acao = "duplicar este pedido";
		} else if ("T".equals(origem)) {
			acao = "transferir este pedido";
		} else {
			acao = "emitir pedidos";
		}
		// The parameter only changes the wording between may-buy-pending-approval and not-allowed;
		// the text color is red in both cases.
		if (Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
			texto.setText("Cliente com restrição de venda! É possível " + acao
					+ " para este cliente, mas o pedido ficará sujeito à liberação da empresa.");
		} else {
			texto.setText("Cliente com restrição de venda! Não é permitido " + acao + " para este cliente.");
		}
		texto.setTextColor(Color.RED);
	}
}
