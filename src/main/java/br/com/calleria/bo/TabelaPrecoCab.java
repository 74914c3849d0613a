/*
 * Reads one price table header into a TabelaPrecoCabBase and always returns an object, filled only
 * when the header row exists.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoCabBase;

/**
 * Price table headers (TB_TABELASPRECOS_CAB, record 214).
 */
public class TabelaPrecoCab {

	/**
	 * The header of the table. A table without header gives an empty TabelaPrecoCabBase (no code,
	 * CMV off, no minimum value).
	 */
	public static TabelaPrecoCabBase getByTabelaPrecoCab(String codTabelaPreco, BancoDeDados banco) {
		// Created before the query so that a missing header still returns this object with its
		// initial field values.
		TabelaPrecoCabBase tabelaPrecoCab = new TabelaPrecoCabBase();
		// Only the first row is read if the code appears more than once.
		Cursor c = banco.select("SELECT * FROM TB_TABELASPRECOS_CAB WHERE CODTABELAPRECO = ? ", codTabelaPreco);
		if (c.moveToFirst()) {
			tabelaPrecoCab.setCodTabelaPreco(c.getString(c.getColumnIndexOrThrow("CODTABELAPRECO")));
			tabelaPrecoCab.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			// Text flags count as true only for the exact text "1"; NULL or any other value gives
			// false.
			tabelaPrecoCab.setHabilitaCmv("1".equals(c.getString(c.getColumnIndexOrThrow("HABILITA_CMV"))));
			tabelaPrecoCab.setPercentualCmvMedioMinimo(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO")));
			tabelaPrecoCab.setPercentualCmvMedioMaximo(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO")));
			tabelaPrecoCab.setPermiteVisualizarPercentualCmv("1".equals(c.getString(c.getColumnIndexOrThrow("PERMITE_VISUALIZAR_PERCENTUAL_CMV"))));
			tabelaPrecoCab.setValorMinimo(c.getDouble(c.getColumnIndexOrThrow("VALOR_MINIMO")));
		}
		c.close();
		return tabelaPrecoCab;
	}
}
