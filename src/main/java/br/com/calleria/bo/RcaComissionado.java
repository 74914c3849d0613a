/*
 * Read-only queries over the commissioned representatives and their links to clients and price
 * tables. The getAll methods return cursors that the caller closes; the count check closes its
 * own.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * RCAs comissionados (TB_RCA_COMISSIONADO, registro 033) e sua ligação com cliente e tabela de
 * preço (TB_CLIENTE_TAB_RCA_COMISSIONADO, registro 111).
 */
public class RcaComissionado {

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_RCA_COMISSIONADO ORDER BY DESCRICAO COLLATE UNICODE");
	}

	/**
	 * Os comissionados ligados ao cliente na tabela de preço dada.
	 */
	public static Cursor getAll(BancoDeDados banco, String codCliente, String codTabelaPreco) {
		// EXISTS filters without a join, so a representative linked through several rows still
		// appears only once.
		return banco.select("SELECT R.* FROM TB_RCA_COMISSIONADO R "
				+ " WHERE EXISTS (SELECT 1 FROM TB_CLIENTE_TAB_RCA_COMISSIONADO C "
				+ "               WHERE C.CODRCA_COMISSIONADO = R.CODRCA_COMISSIONADO "
				+ "               AND C.CODCLIENTE = ? AND C.CODTABELAPRECO = ? ) "
				+ " ORDER BY R.DESCRICAO COLLATE UNICODE", codCliente, codTabelaPreco);
	}

	/**
	 * True quando o cliente tem ao menos um RCA comissionado ligado.
	 */
	public static boolean usaRcaComissionadoCliente(BancoDeDados banco, String codCliente) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CLIENTE_TAB_RCA_COMISSIONADO WHERE CODCLIENTE = ?", codCliente);
		// COUNT(*) always yields one row, so moveToFirst needs no check; an unknown client gives 0
		// and therefore false.
		c.moveToFirst();
		boolean usa = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return usa;
	}
}
