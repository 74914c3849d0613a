/*
 * Parses one pipe-separated mix discount header line into typed fields and exposes them through
 * getters. setAtributos clears the fields, checks the column count and record type, parses both
 * dates as dd/MM/yyyy and turns the flag columns into booleans. Any failure throws an Exception
 * that carries the whole line.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

/**
 * Header of a mix progressive discount (commercial policy 2), record "300" (TB_PCOM_DESCPROMIX_CAB).
 */
public class PComDescProMixCabBase {

	private String codDescProMix;
	private String descricao;
	private String tipo;
	private Date dataInicio;
	private Date dataFim;
	private boolean aplicarEncargos;
	private boolean aplicarReajuste;

	public String getCodDescProMix() {
		return codDescProMix;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getTipo() {
		return tipo;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public Date getDataFim() {
		// Unlike the other getters, this one does not return the stored field as it is: it passes
		// dataFim through Formatter.retornarDataComUltimaHoraMinutoSegundo, so the value read back
		// may differ from what setDataFim stored.
		return Formatter.retornarDataComUltimaHoraMinutoSegundo(dataFim);
	}

	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}

	public boolean isAplicarReajuste() {
		return aplicarReajuste;
	}

	public void setCodDescProMix(String codDescProMix) {
		this.codDescProMix = codDescProMix;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public void setAplicarEncargos(boolean aplicarEncargos) {
		this.aplicarEncargos = aplicarEncargos;
	}

	public void setAplicarReajuste(boolean aplicarReajuste) {
		this.aplicarReajuste = aplicarReajuste;
	}

	/**
	 * The description preceded by the mix type, as listed in the policy 2 combo (DESCRICAO_COM_TIPO).
	 */
	public String getDescricaoComTipo() {
		// Null fields appear as the text "null"; for example, tipo "A" and descricao "Mix" give "A
		// - Mix".
		return tipo + " - " + descricao;
	}

	private void setAtributosNull() {
		codDescProMix = null;
		descricao = null;
		tipo = null;
		dataInicio = null;
		dataFim = null;
		aplicarEncargos = false;
		aplicarReajuste = false;
	}

	/**
	 * Fills the fields from one "300" line: codDescProMix | descricao | tipo | dataInicio | dataFim | aplicarEncargos | aplicarReajuste. An UPDATE line carries one more column before the
	 * record type. Numbers use a dot as decimal separator and only "1" is true.
	 */
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();

		String[] colunas = linha.split("\\|", -1);
		int indice = 0;

		// The shape rules match ClassificacaoPedBase but with 8 and 9 columns: a 9-column line
		// beginning with "300" has one column too many and is rejected.
		if ((colunas.length != 8 && colunas.length != 9) || (colunas.length == 9 && colunas[0].equals("300")))
			throw new Exception("PComDescProMixCabBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		if (colunas.length == 9)
			indice = 1;

		if (!colunas[indice].equals("300"))
			throw new Exception("PComDescProMixCabBase: tipo de registro inv\u00E1lido!\n" + linha);

		// The formatter is created on each call, so no formatter state is shared between calls.
		DateFormat sdfData = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

		codDescProMix = colunas[indice + 1];
		descricao = colunas[indice + 2];
		tipo = colunas[indice + 3];
		// The exact length check rejects empty text, and dates written without a two-digit day and
		// month, before any parsing is tried.
		if (colunas[indice + 4].length() != 10)
			throw new Exception("PComDescProMixCabBase: data vazia ou inv\u00E1lida!\n" + linha);
		try {
			dataInicio = sdfData.parse(colunas[indice + 4]);
		} catch (Exception e) {
			// The parse failure is replaced by a new Exception that holds only the message, so the
			// original cause is not kept.
			throw new Exception("PComDescProMixCabBase: data inv\u00E1lida!\n" + linha);
		}
		if (colunas[indice + 5].length() != 10)
			throw new Exception("PComDescProMixCabBase: data vazia ou inv\u00E1lida!\n" + linha);
		try {
			dataFim = sdfData.parse(colunas[indice + 5]);
		} catch (Exception e) {
			throw new Exception("PComDescProMixCabBase: data inv\u00E1lida!\n" + linha);
		}
		aplicarEncargos = colunas[indice + 6].equals("1");
		aplicarReajuste = colunas[indice + 7].equals("1");
	}

}
