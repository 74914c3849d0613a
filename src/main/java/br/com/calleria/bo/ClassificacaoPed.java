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
		if (result != null && result.moveToFirst()) {
			do {
				lista.add(Html.fromHtml(result.getString(result.getColumnIndexOrThrow("DESCRICAO"))));
			} while (result.moveToNext());
		}
		return lista;
	}
}
