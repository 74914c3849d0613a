/*
 * Reads monthly objective rows from TB_OBJETIVOS_GERAL into LinkedHashMaps of ObjetivosGeralBase.
 * Both public list methods use one builder, agrupar, whose flag chooses the key: group code or
 * month. The ORDER BY of each list method fixes the key order and the order within each list,
 * because the map keeps insertion order.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Monthly objectives by code and group (TB_OBJETIVOS_GERAL, record 804), read for the two
 * groupings of the objectives screen.
 */
public class ObjetivosGeral {

	/**
	 * True when the table has at least one row.
	 */
	public static boolean contemDados(BancoDeDados banco) {
		Cursor cursor = banco.select(" SELECT * FROM TB_OBJETIVOS_GERAL ");
		boolean contemDados = cursor.moveToFirst();
		cursor.close();
		return contemDados;
	}

	/**
	 * Objetivos agrupados pelo grupo (key CODGRUPO), groups in description order and, inside each,
	 * the most recent month first.
	 */
	public static LinkedHashMap<String, List<ObjetivosGeralBase>> getAllByCodGrupo(BancoDeDados banco) {
		// DESCRICAO_GRUPO sorts the group keys. CODGRUPO then separates groups that share a
		// description, and the last two columns order the items within a group.
		return agrupar(banco.select(" SELECT * FROM TB_OBJETIVOS_GERAL ORDER BY DESCRICAO_GRUPO, CODGRUPO, ANO_MES DESC, DESCRICAO "), true);
	}

	/**
	 * Objetivos agrupados pelo mes (key ANO_MES), the most recent month first.
	 */
	public static LinkedHashMap<String, List<ObjetivosGeralBase>> getAllAnoMesQtd(BancoDeDados banco) {
		return agrupar(banco.select(" SELECT * FROM TB_OBJETIVOS_GERAL ORDER BY ANO_MES DESC, DESCRICAO_GRUPO, DESCRICAO "), false);
	}

	/**
	 * Reads the cursor to its end and closes it, so each cursor serves one call only.
	 */
	private static LinkedHashMap<String, List<ObjetivosGeralBase>> agrupar(Cursor c, boolean porGrupo) {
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
			// A null or unparsable DATAHORA_OBJETIVO_ATUALIZACAO ends in the catch. The date
			// becomes null and the objective is still listed.
			try {
				objetivo.setDataHoraObjetivoAtualizacao(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATAHORA_OBJETIVO_ATUALIZACAO"))));
			} catch (Exception e) {
				objetivo.setDataHoraObjetivoAtualizacao(null);
			}
			// For example, with porGrupo false, rows of two groups in the same month share one
			// list under that month's key.
			String chave = porGrupo ? objetivo.getCodGrupo() : objetivo.getAnoMes();
			List<ObjetivosGeralBase> lista = itens.get(chave);
			if (lista == null) {
				lista = new ArrayList<>();
				itens.put(chave, lista);
			}
			lista.add(objetivo);
		}
		c.close();
		return itens;
	}
}
