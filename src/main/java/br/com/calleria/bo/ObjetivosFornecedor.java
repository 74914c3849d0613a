/*
 * Reads supplier objective rows from TB_OBJETIVOS_FORNECEDOR and turns them into LinkedHashMaps of
 * ObjetivosFornecedorBase. Both public list methods use one shared builder, agrupar, whose flag
 * picks the key: supplier code or month. Each list method only chooses the ORDER BY, which decides
 * both the order of the keys and the order inside each list, since the map keeps insertion order.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosFornecedorBase;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Monthly objectives by supplier (TB_OBJETIVOS_FORNECEDOR, record 803), read for the two
 * groupings of the supplier objectives screen.
 */
public class ObjetivosFornecedor {

	/**
	 * True when the table has at least one row.
	 */
	public static boolean contemDados(BancoDeDados banco) {
		Cursor cursor = banco.select(" SELECT * FROM TB_OBJETIVOS_FORNECEDOR ");
		boolean contemDados = cursor.moveToFirst();
		cursor.close();
		return contemDados;
	}

	/**
	 * Objetivos agrupados pelo fornecedor (key CODFORNECEDOR), suppliers by name and, inside each,
	 * the most recent month first.
	 */
	public static LinkedHashMap<String, List<ObjetivosFornecedorBase>> getAllFornecedor(BancoDeDados banco) {
		// RAZAO_SOCIAL comes before CODFORNECEDOR, so suppliers enter the map alphabetically. Two
		// suppliers with the same name are still kept apart by their code.
		return agrupar(banco.select(" SELECT * FROM TB_OBJETIVOS_FORNECEDOR ORDER BY RAZAO_SOCIAL, CODFORNECEDOR, ANO_MES DESC "), true);
	}

	/**
	 * Objetivos agrupados pelo mes (key ANO_MES), the most recent month first.
	 */
	public static LinkedHashMap<String, List<ObjetivosFornecedorBase>> getAllAnoMesQtd(BancoDeDados banco) {
		return agrupar(banco.select(" SELECT * FROM TB_OBJETIVOS_FORNECEDOR ORDER BY ANO_MES DESC, RAZAO_SOCIAL "), false);
	}

	/**
	 * Consumes the cursor from its current position to the end and closes it. The caller must not
	 * reuse it.
	 */
	private static LinkedHashMap<String, List<ObjetivosFornecedorBase>> agrupar(Cursor c, boolean porFornecedor) {
		LinkedHashMap<String, List<ObjetivosFornecedorBase>> itens = new LinkedHashMap<>();
		while (c.moveToNext()) {
			ObjetivosFornecedorBase objetivo = new ObjetivosFornecedorBase();
			objetivo.setCodFornecedor(c.getString(c.getColumnIndexOrThrow("CODFORNECEDOR")));
			objetivo.setRazaoSocial(c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			objetivo.setAnoMes(c.getString(c.getColumnIndexOrThrow("ANO_MES")));
			objetivo.setVendasObjetivo(c.getDouble(c.getColumnIndexOrThrow("VENDAS_OBJETIVO")));
			objetivo.setVendasRealizado(c.getDouble(c.getColumnIndexOrThrow("VENDAS_REALIZADO")));
			objetivo.setPositivacaoClientesObjetivo(c.getInt(c.getColumnIndexOrThrow("POSITIVACAO_CLIENTES_OBJETIVO")));
			objetivo.setPositivacaoClientesRealizado(c.getInt(c.getColumnIndexOrThrow("POSITIVACAO_CLIENTES_REALIZADO")));
			objetivo.setPositivacaoProdutosObjetivo(c.getInt(c.getColumnIndexOrThrow("POSITIVACAO_PRODUTOS_OBJETIVO")));
			objetivo.setPositivacaoProdutosRealizado(c.getInt(c.getColumnIndexOrThrow("POSITIVACAO_PRODUTOS_REALIZADO")));
			// Any exception while reading or parsing the timestamp leaves the date null, so that
			// row is still added to its list.
			try {
				objetivo.setDataHoraObjetivoAtualizacao(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATAHORA_OBJETIVO_ATUALIZACAO"))));
			} catch (Exception e) {
				objetivo.setDataHoraObjetivoAtualizacao(null);
			}
			// Objects with the same key are appended in cursor order, so each list keeps the
			// query's ordering.
			String chave = porFornecedor ? objetivo.getCodFornecedor() : objetivo.getAnoMes();
			List<ObjetivosFornecedorBase> lista = itens.get(chave);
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
