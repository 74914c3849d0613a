/*
 * Appends one row to TB_PEDIDOS_LOG stamped with the current device time, storing a null order
 * number or null remarks as empty strings.
 */
package br.com.calleria.bo;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Registro das ações feitas sobre um pedido (TB_PEDIDOS_LOG), copiado nos backups.
 */
public class PedidosLog {

	/**
	 * Grava uma linha de log do pedido com a data e hora atuais. Só o tipo 1 (ação do usuário ou
	 * do sistema sobre o pedido) existe; outros tipos são gravados da mesma forma, com o tipo na
	 * frente da observação.
	 */
	public static void registrar(int tipo, String numeroPedido, String observacoes, BancoDeDados banco) {
		ContentValues valores = new ContentValues();
		valores.put("NUMERO_PEDIDO", numeroPedido == null ? "" : numeroPedido);
		valores.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
		// Type 1 adds no prefix, and any other type goes in brackets in front: tipo 3 with "sent"
		// gives "[3] sent", and tipo 1 with null remarks gives an empty text.
		String texto = (tipo == 1 ? "" : "[" + tipo + "] ") + (observacoes == null ? "" : observacoes);
		// OBSERVACOES is VARCHAR(512).
		valores.put("OBSERVACOES", texto.length() > 512 ? texto.substring(0, 512) : texto);
		banco.insert("TB_PEDIDOS_LOG", valores);
	}
}
