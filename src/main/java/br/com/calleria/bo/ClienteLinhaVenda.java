/*
 * Tells whether the client has at least one sales line by counting its rows in
 * TB_CLIENTES_LINHAVENDA; COUNT always returns one row.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Linhas de venda liberadas ao cliente (TB_CLIENTES_LINHAVENDA, registro 108).
 */
public class ClienteLinhaVenda {

	public static boolean haClientesLinhaVenda(BancoDeDados banco, String codCliente) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CLIENTES_LINHAVENDA WHERE CODCLIENTE = ?", codCliente);
		c.moveToFirst();
		boolean ha = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return ha;
	}
}
