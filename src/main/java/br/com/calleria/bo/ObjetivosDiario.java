/*
 * Reads daily objective rows from TB_OBJETIVOS_DIARIO and rolls them up into months with the
 * shared ANO_MES expression. Because the same expression is used in the grouping, ordering and
 * filter clauses, every method agrees on what a month is. The two list methods fill
 * LinkedHashMaps, which keep insertion order, so the SQL ORDER BY fixes both the order of the keys
 * and the order inside each list. The detail methods filter one month, group and code: one gives
 * the decimal places to format with, the other a cursor of days with the weekday derived from the
 * date.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosDiarioBase;
import br.com.calleria.dto.ObjetivosGeralBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Daily objectives by code and group (TB_OBJETIVOS_DIARIO, record 807, ANO_MES_DIA as yyyyMMdd).
 * The lists add the days up per month; the details screen reads the days of one month.
 */
public class ObjetivosDiario {

	/**
	 * Month (yyyyMM) of each row, the first six characters of ANO_MES_DIA.
	 */
	private static final String ANO_MES = " SUBSTR(ANO_MES_DIA, 1, 6) ";

	/**
	 * True when the table has at least one row.
	 */
	public static boolean contemDados(BancoDeDados banco) {
		Cursor cursor = banco.select(" SELECT * FROM TB_OBJETIVOS_DIARIO ");
		// moveToFirst is false on an empty result, so the presence of a first row is the whole
		// answer and no column is read.
		boolean contemDados = cursor.moveToFirst();
		cursor.close();
		return contemDados;
	}

	/**
	 * Monthly totals grouped by CODGRUPO. Each child holds the month (yyyyMM) in anoMesDia.
	 */
	public static LinkedHashMap<String, List<ObjetivosDiarioBase>> getAllByCodGrupo(BancoDeDados banco) {
		// Sums OBJETIVO and REALIZADO over all days of a code in a month. MAX keeps the widest
		// decimal count when days differ. Because the descriptions are also grouping keys, a code
		// whose description differs between days yields one row per description.
		Cursor c = banco.select(" SELECT CODIGO, DESCRICAO, CODGRUPO, DESCRICAO_GRUPO, " + ANO_MES + " AS ANO_MES, "
				+ " SUM(OBJETIVO) AS OBJETIVO, SUM(REALIZADO) AS REALIZADO, MAX(NUMERO_DECIMAIS) AS NUMERO_DECIMAIS "
				+ " FROM TB_OBJETIVOS_DIARIO "
				+ " GROUP BY CODGRUPO, DESCRICAO_GRUPO, CODIGO, DESCRICAO, " + ANO_MES
				+ " ORDER BY DESCRICAO_GRUPO, CODGRUPO, " + ANO_MES + " DESC, DESCRICAO ");
		LinkedHashMap<String, List<ObjetivosDiarioBase>> itens = new LinkedHashMap<>();
		while (c.moveToNext()) {
			ObjetivosDiarioBase objetivo = new ObjetivosDiarioBase();
			objetivo.setCodigo(c.getString(c.getColumnIndexOrThrow("CODIGO")));
			objetivo.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			objetivo.setCodGrupo(c.getString(c.getColumnIndexOrThrow("CODGRUPO")));
			objetivo.setDescricaoGrupo(c.getString(c.getColumnIndexOrThrow("DESCRICAO_GRUPO")));
			// The month string is stored in anoMesDia, so these children carry yyyyMM and not a
			// full day.
			objetivo.setAnoMesDia(c.getString(c.getColumnIndexOrThrow("ANO_MES")));
			objetivo.setObjetivo(c.getDouble(c.getColumnIndexOrThrow("OBJETIVO")));
			objetivo.setRealizado(c.getDouble(c.getColumnIndexOrThrow("REALIZADO")));
			objetivo.setQuantidadeDecimais(c.getInt(c.getColumnIndexOrThrow("NUMERO_DECIMAIS")));
			// The ORDER BY starts with DESCRICAO_GRUPO, CODGRUPO, so group keys enter the map in
			// description order. Inside each list the newest month comes first.
			List<ObjetivosDiarioBase> lista = itens.get(objetivo.getCodGrupo());
			if (lista == null) {
				lista = new ArrayList<>();
				itens.put(objetivo.getCodGrupo(), lista);
			}
			lista.add(objetivo);
		}
		c.close();
		return itens;
	}

	/**
	 * Monthly totals grouped by month (key yyyyMM), the most recent first.
	 */
	public static LinkedHashMap<String, List<ObjetivosGeralBase>> getAllAnoMesQtd(BancoDeDados banco) {
		Cursor c = banco.select(" SELECT CODIGO, DESCRICAO, CODGRUPO, DESCRICAO_GRUPO, " + ANO_MES + " AS ANO_MES, "
				+ " SUM(OBJETIVO) AS OBJETIVO, SUM(REALIZADO) AS REALIZADO, MAX(NUMERO_DECIMAIS) AS NUMERO_DECIMAIS "
				+ " FROM TB_OBJETIVOS_DIARIO "
				+ " GROUP BY " + ANO_MES + ", CODGRUPO, DESCRICAO_GRUPO, CODIGO, DESCRICAO "
				+ " ORDER BY " + ANO_MES + " DESC, DESCRICAO_GRUPO, DESCRICAO ");
		LinkedHashMap<String, List<ObjetivosGeralBase>> itens = new LinkedHashMap<>();
		while (c.moveToNext()) {
			ObjetivosGeralBase objetivo = new ObjetivosGeralBase();
			objetivo.setCodigo(c.getString(c.getColumnIndexOrThrow("CODIGO")));
			objetivo.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			objetivo.setCodGrupo(c.getString(c.getColumnIndexOrThrow("CODGRUPO")));
			objetivo.setDescricaoGrupo(c.getString(c.getColumnIndexOrThrow("DESCRICAO_GRUPO")));
			objetivo.setAnoMes(c.getString(c.getColumnIndexOrThrow("ANO_MES")));
			objetivo.setObjetivo(c.getDouble(c.getColumnIndexOrThrow("OBJETIVO")));
			objetivo.setRealizado(c.getDouble(c.getColumnIndexOrThrow("REALIZADO")));
			objetivo.setQuantidadeDecimais(c.getInt(c.getColumnIndexOrThrow("NUMERO_DECIMAIS")));
			// The ORDER BY starts with the month descending, so iterating the map gives the newest
			// month first. Each list follows group description, then description.
			List<ObjetivosGeralBase> lista = itens.get(objetivo.getAnoMes());
			if (lista == null) {
				lista = new ArrayList<>();
				itens.put(objetivo.getAnoMes(), lista);
			}
			lista.add(objetivo);
		}
		c.close();
		return itens;
	}

	/**
	 * Decimal places of the objective in the month (yyyyMM): the largest NUMERO_DECIMAIS of its
	 * days, 0 when it has none.
	 */
	public static int getCasasDecimaisSemanaAno(BancoDeDados banco, String anoMes, String codGrupo, String codigo) {
		// An aggregate with no GROUP BY returns one row even when no day matches. COALESCE turns
		// the resulting NULL into 0.
		Cursor c = banco.select(" SELECT COALESCE(MAX(NUMERO_DECIMAIS), 0) AS NUMERO_DECIMAIS FROM TB_OBJETIVOS_DIARIO "
				+ " WHERE " + ANO_MES + " = ? AND CODGRUPO = ? AND CODIGO = ? ", anoMes, codGrupo, codigo);
		int casas = 0;
		if (c.moveToFirst()) {
			casas = c.getInt(c.getColumnIndexOrThrow("NUMERO_DECIMAIS"));
		}
		c.close();
		return casas;
	}

	/**
	 * The days of one objective in the month (yyyyMM), in date order. DIA_SEMANA_ORIGINAL is the
	 * weekday number (0 Sunday to 6 Saturday) and DIA_SEMANA its name.
	 */
	public static Cursor getAllByAnoMesGrupo(BancoDeDados banco, String anoMes, String codGrupo, String codigo) {
		// Rebuilds yyyyMMdd as yyyy-MM-dd, the form SQLite's STRFTIME parses. A malformed
		// ANO_MES_DIA makes STRFTIME yield NULL, leaving the weekday empty.
		String data = " SUBSTR(A.ANO_MES_DIA, 1, 4) || '-' || SUBSTR(A.ANO_MES_DIA, 5, 2) || '-' || SUBSTR(A.ANO_MES_DIA, 7, 2) ";
		// The LEFT JOIN keeps days that have no name in VW_DIA_SEMANA_EXTENSO, and COALESCE gives
		// them an empty DIA_SEMANA. The cursor is returned open for the caller to read and close.
		return banco.select(" SELECT A.*, CAST(STRFTIME('%w', " + data + ") AS INTEGER) AS DIA_SEMANA_ORIGINAL, "
				+ " COALESCE(B.DESCRICAO, '') AS DIA_SEMANA "
				+ " FROM TB_OBJETIVOS_DIARIO A "
				+ " LEFT JOIN VW_DIA_SEMANA_EXTENSO B ON B.CODIGO = CAST(STRFTIME('%w', " + data + ") AS INTEGER) "
				+ " WHERE SUBSTR(A.ANO_MES_DIA, 1, 6) = ? AND A.CODGRUPO = ? AND A.CODIGO = ? "
				+ " ORDER BY A.ANO_MES_DIA ", anoMes, codGrupo, codigo);
	}
}
