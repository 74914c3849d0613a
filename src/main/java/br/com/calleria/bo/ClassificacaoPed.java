/*
 * Reads order classifications from TB_CLASSIFICACAOPED. It returns cursors of all rows or of the
 * rows a client may use, looks up single columns by classification code, and turns a cursor's
 * DESCRICAO column into HTML-parsed labels for a picker. Instance methods use the database given
 * to the constructor, while the static ones take it on each call. The filters in getAllByCliente
 * come from the global parameters read through Utilitarios.getParametros(), so their result can
 * change without any change to the table.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

/**
 * Order classifications (TB_CLASSIFICACAOPED, record 002).
 */
public class ClassificacaoPed {

	private final BancoDeDados banco;

	public ClassificacaoPed(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getAll() {
		return getAll(banco);
	}

	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_CLASSIFICACAOPED ORDER BY DESCRICAO ");
	}

	/**
	 * Classifications the client may use. For tipoOperacao "0" (client order), when any client
	 * link exists in TB_CLIENTES_CLASPED only the client's own classifications are listed; for "1"
	 * (pre-registration order) only the codes in the parameter
	 * CodigoClassificacaoPedPedidoPreCadastro (comma-separated) are listed, when it is set.
	 */
	public Cursor getAllByCliente(String codCliente, String tipoOperacao) {
		StringBuilder sql = new StringBuilder();
		// WHERE 1 = 1 lets each optional filter below begin with AND, whichever branch adds it.
		sql.append(" SELECT * FROM TB_CLASSIFICACAOPED A WHERE 1 = 1 ");

		ArrayList<String> argumentos = new ArrayList<String>();

		// Any other tipoOperacao, including null, adds no filter, so every classification is
		// listed.
		if (tipoOperacao != null && tipoOperacao.equals("0")) {

			// The list is limited to classifications linked to the client only while this
			// parameter is on, and a client with no links then gets an empty cursor. With the
			// parameter off, client orders see every classification.
			if (Utilitarios.getParametros().isConsiderarClientesClassificacaoPed()) {
				sql.append(" AND EXISTS (SELECT B.CODCLASSIFICACAOPED FROM TB_CLIENTES_CLASPED B WHERE B.CODCLIENTE = ? AND A.CODCLASSIFICACAOPED = B.CODCLASSIFICACAOPED ) ");
				argumentos.add(codCliente);
			}

		} else if (tipoOperacao != null && tipoOperacao.equals("1")) {

			String codigoClassificacaoPedPedidoPreCadastro = Utilitarios.getParametros().getCodigoClassificacaoPedPedidoPreCadastro();
			if (codigoClassificacaoPedPedidoPreCadastro != null && codigoClassificacaoPedPedidoPreCadastro.length() > 0) {
				sql.append(" AND A.CODCLASSIFICACAOPED IN (");
				// Each code gets its own ? so that it is bound, not pasted into the SQL. For
				// example, "3,7" gives IN (?,?) with arguments "3" and "7". Codes are not trimmed,
				// so "3, 7" binds " 7" as written.
				String[] codigos = codigoClassificacaoPedPedidoPreCadastro.split(",");
				for (int i = 0; i < codigos.length; i++) {
					sql.append(i == 0 ? "?" : ",?");
					argumentos.add(codigos[i]);
				}
				sql.append(")");
			}
		}

		sql.append(" ORDER BY DESCRICAO ");
		// argumentos holds the values in the order their ? marks were appended, which is the order
		// positional binding needs.
		return banco.select(sql.toString(), argumentos.toArray(new String[]{}));
	}

	/**
	 * The SALVA_PEDIDO_ORCAMENTO value of the classification ("1" when the order is saved as a
	 * quote); "" when the classification is not found.
	 */
	public static String getSalvaPedidoOrcamento(String codClassificacaoPed, BancoDeDados banco) {
		String salvaPedidoOrcamento = "";
		Cursor c = banco.select("SELECT SALVA_PEDIDO_ORCAMENTO FROM TB_CLASSIFICACAOPED WHERE CODCLASSIFICACAOPED = ? ", codClassificacaoPed);
		// A NULL column also leaves the empty string, so callers can't tell a missing row from a
		// NULL value.
		if (c.moveToFirst() && !c.isNull(0)) {
			salvaPedidoOrcamento = c.getString(0);
		}
		c.close();
		return salvaPedidoOrcamento;
	}

	/**
	 * True when the classification is an exchange (TROCA).
	 */
	public static boolean isTrocaClassPed(String codClassificacaoPed, BancoDeDados banco) {
		return isFlag("TROCA", codClassificacaoPed, banco);
	}

	/**
	 * Batch inclusion of products follows the parameter PermiteInclusaoEmLote: 1 allows it in
	 * every classification, 2 only in exchange classifications, anything else in none.
	 */
	public static boolean isInclusaoLote(String codClassificacaoPed, BancoDeDados banco) {
		int permiteInclusaoEmLote = Utilitarios.getParametros().getPermiteInclusaoEmLote();
		if (permiteInclusaoEmLote == 1)
			return true;
		if (permiteInclusaoEmLote == 2)
			return isTrocaClassPed(codClassificacaoPed, banco);
		return false;
	}

	/**
	 * campo is pasted into the SQL text rather than bound; in this class it is only ever TROCA. A
	 * missing row gives false, and so does any value other than 1.
	 */
	private static boolean isFlag(String campo, String codClassificacaoPed, BancoDeDados banco) {
		boolean flag = false;
		Cursor c = banco.select("SELECT " + campo + " FROM TB_CLASSIFICACAOPED WHERE CODCLASSIFICACAOPED = ? ", codClassificacaoPed);
		if (c.moveToFirst()) {
			flag = c.getInt(0) == 1;
		}
		c.close();
		return flag;
	}

	public static ArrayList<Spanned> listaClassPed(Cursor result) {
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		// A null or empty cursor gives an empty list. The cursor is not closed here and is left
		// past its last row.
		if (result != null && result.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(result.getString(result.getColumnIndexOrThrow("DESCRICAO"))));
			} while (result.moveToNext());
		}
		return lista;
	}
}
