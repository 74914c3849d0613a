/*
 * Moves each RelatorioBase into a TB_RELATORIO row through valores, which insert and update share,
 * and answers the list, unread-count and existence queries with their own cursors. Only the held
 * report drives check, insert, update and marcarVisualizada; retornar, count and delete work on
 * the whole table.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.RelatorioBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * The reports offered by the sales module, kept in TB_RELATORIO keyed by CODRELATORIO. Each
 * synchronization writes every report it receives with the same DATA_HORA_ATUALIZACAO and then
 * deletes the rows that carry another one. setRelatorio must be called before check, insert,
 * update and marcarVisualizada.
 */
public class Relatorio {

	private BancoDeDados banco;
	/**
	 * The report the instance methods act on; it is null until setRelatorio, and those methods
	 * throw while it is null.
	 */
	private RelatorioBase relatorio;

	public Relatorio(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Relatorios ativos, o mais recente primeiro. DATA_HORA and VISUALIZACAO ("1" once opened) are
	 * the names the list reads.
	 */
	public static Cursor retornar(BancoDeDados banco) {
		// Returns an open cursor that the caller closes. DATAHORA is stored as yyyy-MM-dd text, so
		// the descending order puts the newest date first, and ties go to the higher code.
		return banco.select(" SELECT _id, CODRELATORIO, TITULO, RELATORIO, NOME_ARQUIVO, DATAHORA AS DATA_HORA, DATA_INICIO, DATA_FIM, "
				+ " DATA_HORA_ATUALIZACAO, "
				+ " (CASE WHEN DATA_HORA_VISUALIZACAO IS NULL THEN '0' ELSE '1' END) AS VISUALIZACAO "
				+ " FROM TB_RELATORIO WHERE ATIVO = 1 ORDER BY DATAHORA DESC, CODRELATORIO DESC ");
	}

	/**
	 * Quantos relatorios ativos ainda nao foram visualizados.
	 */
	public int count() {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_RELATORIO WHERE ATIVO = 1 AND DATA_HORA_VISUALIZACAO IS NULL");
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}

	/**
	 * True when the held report is already stored.
	 */
	public boolean check() {
		// Counts by code only, whatever ATIVO holds, so an inactive stored report still returns
		// true and goes to update.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_RELATORIO WHERE CODRELATORIO = ?", relatorio.getCodigo());
		c.moveToFirst();
		boolean existe = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return existe;
	}

	public void insert(String dataSincronizacao) {
		ContentValues values = valores(dataSincronizacao);
		// The key is added only here; update uses it in the WHERE clause instead of rewriting it.
		values.put("CODRELATORIO", relatorio.getCodigo());
		banco.insert("TB_RELATORIO", values);
	}

	/**
	 * Rewrites the held report. The view mark is kept.
	 */
	public void update(String dataSincronizacao) {
		banco.update("TB_RELATORIO", valores(dataSincronizacao), "CODRELATORIO = ?", relatorio.getCodigo());
	}

	/**
	 * Exclui os relatorios que nao vieram na sincronizacao marcada com dataSincronizacao.
	 */
	public void delete(String dataSincronizacao) {
		// The IS NULL branch is needed because NULL <> ? is not true in SQL; without it, rows that
		// were never stamped would survive.
		banco.delete("TB_RELATORIO", "DATA_HORA_ATUALIZACAO IS NULL OR DATA_HORA_ATUALIZACAO <> ?", dataSincronizacao);
	}

	/**
	 * Marca o relatorio como visualizado agora.
	 */
	public void marcarVisualizada() {
		ContentValues values = new ContentValues();
		// The timestamp comes from the device clock in the database date-time format; a second
		// call overwrites the first mark.
		values.put("DATA_HORA_VISUALIZACAO", Formatter.sdfDateTimeBanco.format(new Date()));
		banco.update("TB_RELATORIO", values, "CODRELATORIO = ?", relatorio.getCodigo());
	}

	/**
	 * It never contains DATA_HORA_VISUALIZACAO, which is how update leaves the view mark alone.
	 */
	private ContentValues valores(String dataSincronizacao) {
		ContentValues values = new ContentValues();
		values.put("TITULO", relatorio.getTitulo());
		values.put("RELATORIO", relatorio.getRelatorio());
		values.put("DATAHORA", data(relatorio.getDataHora()));
		values.put("NOME_ARQUIVO", relatorio.getNomeArquivo());
		values.put("DATA_INICIO", data(relatorio.getDataInicio()));
		values.put("DATA_FIM", data(relatorio.getDataFim()));
		// Stored as 1/0 to match the ATIVO = 1 filters in retornar and count.
		values.put("ATIVO", relatorio.isAtivo() ? 1 : 0);
		values.put("DATA_HORA_ATUALIZACAO", dataSincronizacao);
		return values;
	}

	/**
	 * Dates are kept as yyyy-MM-dd; a missing one is stored empty (the columns are NOT NULL).
	 */
	private static String data(Date data) {
		return data == null ? "" : Formatter.sdfDateBanco.format(data);
	}

	public RelatorioBase getRelatorio() {
		return relatorio;
	}

	public void setRelatorio(RelatorioBase relatorio) {
		this.relatorio = relatorio;
	}
}
