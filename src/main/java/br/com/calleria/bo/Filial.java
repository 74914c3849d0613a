/*
 * Reads branches from TB_FILIAL for pickers: all branches, the branches valid for a price table,
 * or the branches stocking a product. It also looks up a code from a description and a description
 * from a code. The list helpers turn a cursor or a list of strings into HTML-parsed labels.
 * getSpannedFromCodFilial finds a code's label in a cursor such as the one getAll returns, so a
 * picker built from that cursor can preselect a branch.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;

import java.util.ArrayList;
import java.util.List;

/**
 * Branches (TB_FILIAL, record 010) and the branches a price table is valid in
 * (TB_FILIAIS_TABELASPRECOS, record 905).
 */
public class Filial {

	public static Cursor getAll(BancoDeDados banco) {
		// CODFILIAL is selected because getSpannedFromCodFilial reads it from this cursor.
		return banco.select("SELECT _id, CODFILIAL, DESCRICAO FROM TB_FILIAL ORDER BY DESCRICAO ");
	}

	/**
	 * The branches of the price table. When the table is linked to no branch in
	 * TB_FILIAIS_TABELASPRECOS every branch is listed.
	 */
	public static Cursor getAllTabelaPreco(BancoDeDados banco, String codTabelaPreco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.CODFILIAL, A.DESCRICAO FROM TB_FILIAL A ");
		// For example, a table with no rows in TB_FILIAIS_TABELASPRECOS makes the first test true
		// for every branch. A table linked to branches 1 and 3 fails the first test, and only
		// those two branches pass the second.
		sql.append(" WHERE NOT EXISTS (SELECT 1 FROM TB_FILIAIS_TABELASPRECOS B WHERE B.CODTABELAPRECO = ?) ");
		sql.append("    OR EXISTS (SELECT 1 FROM TB_FILIAIS_TABELASPRECOS B WHERE B.CODTABELAPRECO = ? AND B.CODFILIAL = A.CODFILIAL) ");
		sql.append(" ORDER BY A.DESCRICAO ");
		return banco.select(sql, codTabelaPreco, codTabelaPreco);
	}

	/**
	 * Descriptions of the branches that hold stock of the product (TB_PRODUTOS_ESTOQUE), for the
	 * branch picker of a leaflet item.
	 */
	public static List<String> getAllByProdutoEncarte(BancoDeDados banco, String codProduto) {
		List<String> lista = new ArrayList<String>();
		// Any stock row is enough, whatever its quantity, and DISTINCT lists a branch once even if
		// it has several stock rows for the product.
		Cursor c = banco.select("SELECT DISTINCT A.DESCRICAO FROM TB_FILIAL A INNER JOIN TB_PRODUTOS_ESTOQUE B ON (B.CODFILIAL = A.CODFILIAL) WHERE B.CODPRODUTO = ? ORDER BY A.DESCRICAO ", codProduto);
		if (c.moveToFirst()) {
			do {
				lista.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Code of the branch with this description; null when there is none.
	 */
	public static String getCodigo(BancoDeDados banco, String descricao) {
		String codigo = null;
		// If several branches share the description, the first row returned wins. This turns a
		// description chosen from a description list back into a code.
		Cursor c = banco.select("SELECT CODFILIAL FROM TB_FILIAL WHERE DESCRICAO = ? ", descricao);
		if (c.moveToFirst()) {
			codigo = c.getString(0);
		}
		c.close();
		return codigo;
	}

	/**
	 * Description of the branch with this code; "" when there is none.
	 */
	public static String getDescricao(BancoDeDados banco, String codFilial) {
		String descricao = "";
		Cursor c = banco.select("SELECT DESCRICAO FROM TB_FILIAL WHERE CODFILIAL = ? ", codFilial);
		if (c.moveToFirst()) {
			descricao = c.getString(0);
		}
		c.close();
		return descricao;
	}

	public static ArrayList<Spanned> listaFilial(Cursor result) {
		ArrayList<Spanned> filiais = new ArrayList<Spanned>();
		// A null or empty cursor gives an empty list. The cursor is not closed and ends past its
		// last row.
		if (result != null && result.moveToFirst()) {
			do {
				filiais.add(Html.fromHtml(result.getString(result.getColumnIndexOrThrow("DESCRICAO"))));
			} while (result.moveToNext());
		}
		return filiais;
	}

	public static ArrayList<Spanned> listaFilial(List<String> descricoes) {
		ArrayList<Spanned> filiais = new ArrayList<Spanned>();
		for (String descricao : descricoes) {
			filiais.add(Html.fromHtml(descricao));
		}
		return filiais;
	}

	/**
	 * The description of the branch with this code in the cursor, or null when it is not there.
	 */
	public static Spanned getSpannedFromCodFilial(Cursor result, String codFilial) {
		// The search restarts from the first row on every call and moves the cursor's position. A
		// null cursor or code returns null at once.
		if (result != null && codFilial != null && result.moveToFirst()) {
			do {
				if (codFilial.equals(result.getString(result.getColumnIndexOrThrow("CODFILIAL")))) {
					return Html.fromHtml(result.getString(result.getColumnIndexOrThrow("DESCRICAO")));
				}
			} while (result.moveToNext());
		}
		return null;
	}
}
