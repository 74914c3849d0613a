/*
 * Reads justification rows from TB_JUSTIFICATIVAS through BancoDeDados.select. It returns them
 * either as an open cursor for a list or as JustificativaBase objects built by montar. The cursor
 * from getByTipo belongs to the caller, who later passes it back with a position to get.
 * haJustificativas and getByCodigo open and close their own cursors.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.JustificativaBase;

/**
 * Reasons for a no-sale (TIPO 0) or no-visit (TIPO 1), loaded from record 013 into
 * TB_JUSTIFICATIVAS.
 */
public class Justificativas {

	/**
	 * Justificativas do tipo, em ordem de descricao. The cursor is left open for the caller's
	 * list dialog.
	 */
	public static Cursor getByTipo(int tipo, BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_JUSTIFICATIVAS WHERE TIPO = ? ORDER BY DESCRICAO", String.valueOf(tipo));
	}

	public static boolean haJustificativas(BancoDeDados banco, int tipo) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_JUSTIFICATIVAS WHERE TIPO = ?", String.valueOf(tipo));
		// COUNT(*) always returns exactly one row, so moveToFirst is not checked. With no matching
		// rows QTD is 0 and the result is false.
		c.moveToFirst();
		boolean ha = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return ha;
	}

	/**
	 * A justificativa na posicao do cursor, or null when the position does not exist.
	 */
	public static JustificativaBase get(Cursor cursor, int posicao) {
		// moveToPosition fails for a negative position or one past the last row, so nothing is
		// read in that case.
		if (!cursor.moveToPosition(posicao)) {
			return null;
		}
		return montar(cursor);
	}

	/**
	 * A justificativa pelo codigo, or null when none has it.
	 */
	public static JustificativaBase getByCodigo(BancoDeDados banco, String codJustificativa) {
		Cursor c = banco.select("SELECT * FROM TB_JUSTIFICATIVAS WHERE CODJUSTIFICATIVA = ?", codJustificativa);
		JustificativaBase justificativa = null;
		if (c.moveToFirst()) {
			justificativa = montar(c);
		}
		c.close();
		return justificativa;
	}

	/**
	 * Reads whatever row the cursor is on, so callers must position it first. It does not move or
	 * close the cursor.
	 */
	private static JustificativaBase montar(Cursor c) {
		JustificativaBase justificativa = new JustificativaBase();
		justificativa.setCodJustificativa(c.getString(c.getColumnIndexOrThrow("CODJUSTIFICATIVA")));
		justificativa.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
		justificativa.setTipo(c.getInt(c.getColumnIndexOrThrow("TIPO")));
		return justificativa;
	}
}
