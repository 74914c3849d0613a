/*
 * Chooses a row's background colour in getCor. The highlight colour from the parameters wins when
 * destacar is true, DESTAQUE is "1", the parameters enable it and the colour is non-empty.
 * Otherwise the product's own COR_FUNDO is used, trimmed; failing that, there is no colour. The
 * public methods differ only in which layouts receive the result and what a row without colour
 * gets.
 */
package br.com.calleria.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;

/**
 * Background colour of a product row. The colour is the product's COR_FUNDO ("#RRGGBB"). A
 * highlighted product (DESTAQUE "1") takes the highlight colour of the parameters instead when
 * destacar is set and the parameters ask for it (isAlteraCorProdutoDestacado). The colour goes on
 * the colour layout and on the row's container; a product without colour gets the default
 * background (black, or the given drawable in AlterarCorFundoComPadrao).
 */
public class CorFundo {

	/**
	 * Reads COR_FUNDO and DESTAQUE from the cursor's current row. Cursors without a DESTAQUE
	 * column (order items, whose colour was settled when the item was saved) count as not
	 * highlighted.
	 */
	public static void AlterarCorFundo(LinearLayout llytCorFundo, LinearLayout llytContainer, Context context, Cursor cursor, boolean destacar) {
		AlterarCorFundo(llytCorFundo, llytContainer, context, getCorFundo(cursor), getDestaque(cursor), destacar);
	}

	public static void AlterarCorFundo(LinearLayout llytCorFundo, LinearLayout llytContainer, Context context, String corFundo, String destaque, boolean destacar) {
		String cor = getCor(corFundo, destaque, destacar);
		if (cor != null) {
			// Color.parseColor throws IllegalArgumentException on text it cannot read, e.g.
			// "FF0000" without the '#'.
			int corInt = Color.parseColor(cor);
			llytCorFundo.setBackgroundColor(corInt);
			llytContainer.setBackgroundColor(corInt);
		} else {
			// Both layouts are always set, so a colour left from earlier use of the same views is
			// overwritten.
			int preto = context.getResources().getColor(R.color.preto);
			llytCorFundo.setBackgroundColor(preto);
			llytContainer.setBackgroundColor(preto);
		}
	}

	/**
	 * Single-layout form: the colour (or black) goes on llytCorFundo only.
	 */
	public static void AlterarCorFundo(LinearLayout llytCorFundo, Context context, Cursor cursor, boolean destacar) {
		String cor = getCor(getCorFundo(cursor), getDestaque(cursor), destacar);
		if (cor != null) {
			llytCorFundo.setBackgroundColor(Color.parseColor(cor));
		} else {
			llytCorFundo.setBackgroundColor(context.getResources().getColor(R.color.preto));
		}
	}

	/**
	 * As AlterarCorFundo, but a product without colour gets padrao on the container (the list's
	 * own even/odd background) and a clear colour layout.
	 */
	public static void AlterarCorFundoComPadrao(LinearLayout llytCorFundo, LinearLayout llytContainer, Drawable padrao, Context context, Cursor cursor, boolean destacar) {
		String cor = getCor(getCorFundo(cursor), getDestaque(cursor), destacar);
		if (cor != null) {
			int corInt = Color.parseColor(cor);
			llytCorFundo.setBackgroundColor(corInt);
			llytContainer.setBackgroundColor(corInt);
		} else {
			// The colour layout is cleared to transparent, so only padrao on the container is
			// seen.
			llytCorFundo.setBackgroundColor(Color.TRANSPARENT);
			llytContainer.setBackgroundDrawable(padrao);
		}
	}

	/**
	 * The colour to use, or null when the product has none.
	 */
	private static String getCor(String corFundo, String destaque, boolean destacar) {
		// Short-circuit order: when destacar is false or DESTAQUE isn't "1", the parameters are
		// never read and COR_FUNDO decides.
		if (destacar && "1".equals(destaque) && Utilitarios.getParametros().isAlteraCorProdutoDestacado()) {
			String corDestaque = Utilitarios.getParametros().getCorFundoProdutoDestacado();
			// An empty highlight colour falls back to the product's own colour, not to no colour.
			if (corDestaque != null && !corDestaque.equals("")) {
				return corDestaque;
			}
		}
		// A COR_FUNDO of only whitespace counts as no colour; " #FF0000 " is returned as
		// "#FF0000".
		if (corFundo != null && !corFundo.trim().equals("")) {
			return corFundo.trim();
		}
		return null;
	}

	private static String getCorFundo(Cursor cursor) {
		// getColumnIndexOrThrow makes a cursor without COR_FUNDO throw IllegalArgumentException.
		return cursor.getString(cursor.getColumnIndexOrThrow("COR_FUNDO"));
	}

	private static String getDestaque(Cursor cursor) {
		int idx = cursor.getColumnIndex("DESTAQUE");
		// A missing column reads as "0", which never matches the "1" test in getCor.
		return idx < 0 ? "0" : cursor.getString(idx);
	}
}
