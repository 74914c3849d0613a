/*
 * Lists the descriptions of the mixes paired with one mix in TB_PCOM_DESCPROMIX_COMP that a given
 * client and price table may use today. It runs a single query, copies the cursor into a list and
 * closes the cursor before returning.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite mixes (TB_PCOM_DESCPROMIX_COMP): pairs of mixes whose quantities count together.
 */
public class PComDescProMixComposto {

	/**
	 * Descriptions of the mixes aggregated to this one (either side of a pair) that are valid
	 * today, open to the client (no client restriction in TB_PCOM_DESCPROMIX_CLI or the client
	 * listed) and to the price table (no table restriction in TB_PCOM_DESCPROMIX_TAB or the table
	 * listed). Never null.
	 */
	public static List<String> getDescricaoMixAgregados(String codDescProMix, String codCliente, String codTabelaPreco, BancoDeDados banco) {
		List<String> lista = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT C.DESCRICAO_COM_TIPO FROM TB_PCOM_DESCPROMIX_COMP A ");
		// The CASE joins the other member of the pair: when the mix is CODDESCPROMIX_1 the header
		// of CODDESCPROMIX_2 is taken, otherwise the header of CODDESCPROMIX_1.
		sql.append(" INNER JOIN TB_PCOM_DESCPROMIX_CAB C ON (C.CODDESCPROMIX = CASE WHEN A.CODDESCPROMIX_1 = ? THEN A.CODDESCPROMIX_2 ELSE A.CODDESCPROMIX_1 END) ");
		sql.append(" WHERE (A.CODDESCPROMIX_1 = ? OR A.CODDESCPROMIX_2 = ?) ");
		// BETWEEN includes both ends, so a mix counts on its first and on its last day.
		sql.append("   AND DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ");
		sql.append("   AND (NOT EXISTS (SELECT 1 FROM TB_PCOM_DESCPROMIX_CLI L WHERE L.CODDESCPROMIX = C.CODDESCPROMIX) ");
		sql.append("        OR EXISTS (SELECT 1 FROM TB_PCOM_DESCPROMIX_CLI L WHERE L.CODDESCPROMIX = C.CODDESCPROMIX AND L.CODCLIENTE = ?)) ");
		sql.append("   AND (NOT EXISTS (SELECT 1 FROM TB_PCOM_DESCPROMIX_TAB T WHERE T.CODDESCPROMIX = C.CODDESCPROMIX) ");
		sql.append("        OR EXISTS (SELECT 1 FROM TB_PCOM_DESCPROMIX_TAB T WHERE T.CODDESCPROMIX = C.CODDESCPROMIX AND T.CODTABELAPRECO = ?)) ");
		sql.append(" ORDER BY C.DESCRICAO_COM_TIPO ");
		// Bind order follows the placeholders: the mix code three times (for the CASE, then for
		// both sides of the WHERE), then the client, then the table.
		Cursor c = banco.select(sql, codDescProMix, codDescProMix, codDescProMix, codCliente, codTabelaPreco);
		if (c.moveToFirst()) {
			do {
				lista.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}
}
