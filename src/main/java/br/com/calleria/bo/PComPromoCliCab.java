/*
 * Reads client promotion headers from TB_PCOM_PROMO_CLIENTE_CAB in two ways. One fills a DTO for a
 * single code, parsing the dates and reading a flag value of 1 as true. The other returns every
 * promotion code as a list.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;

/**
 * Client promotion headers (commercial policy 4, TB_PCOM_PROMO_CLIENTE_CAB).
 */
public class PComPromoCliCab {

	/**
	 * The promotion with this code; with no such row the fields stay empty.
	 */
	public static PComPromoClienteCabBase getByCodPromo(BancoDeDados banco, String codPromo) {
		PComPromoClienteCabBase cab = new PComPromoClienteCabBase();
		Cursor c = banco.select("SELECT * FROM TB_PCOM_PROMO_CLIENTE_CAB WHERE CODPROMO = ? ", codPromo);
		if (c.moveToFirst()) {
			cab.setCodPromo(c.getString(c.getColumnIndexOrThrow("CODPROMO")));
			cab.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			// One try covers both dates, so a bad or missing value in either one clears both.
			try {
				cab.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
				cab.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				cab.setDataInicio(null);
				cab.setDataFim(null);
			}
			// Only the value 1 sets a flag; any other value leaves it false.
			cab.setAplicarEncargos(c.getInt(c.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1);
			cab.setAplicarRetorno(c.getInt(c.getColumnIndexOrThrow("APLICAR_RETORNO")) == 1);
			cab.setAplicarReajuste(c.getInt(c.getColumnIndexOrThrow("APLICAR_REAJUSTE")) == 1);
		}
		c.close();
		return cab;
	}

	/**
	 * Returns every promotion code sorted by code; with no rows the list is empty, not null.
	 */
	public static ArrayList<String> getAllToList(BancoDeDados banco) {
		ArrayList<String> lista = new ArrayList<String>();
		Cursor c = banco.select("SELECT CODPROMO FROM TB_PCOM_PROMO_CLIENTE_CAB ORDER BY CODPROMO ");
		if (c.moveToFirst()) {
			do {
				lista.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}
}
