/*
 * Parses a type-204 pipe-delimited promotion header holding a code, description, validity period
 * and three flags, with getters and setters. setAtributos resets all fields, accepts eight columns
 * or nine with one extra leading column, checks the type, then validates both dd/MM/yyyy dates.
 * Code, description and dates are held in locals and copied to the fields only after both dates
 * parse, so a date error leaves all of them null. The flags are read last.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

public class PComPromoClienteCabBase {

	private String codPromo;
	private String descricao;
	private Date dataInicio;
	private Date dataFim;
	private boolean aplicarEncargos;
	private boolean aplicarRetorno;
	private boolean aplicarReajuste;

	public String getCodPromo() {
		return codPromo;
	}

	public String getDescricao() {
		return descricao;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	/**
	 * Returns the stored end date passed through Formatter.retornarDataComUltimaHoraMinutoSegundo,
	 * not the raw field.
	 */
	public Date getDataFim() {
		return Formatter.retornarDataComUltimaHoraMinutoSegundo(dataFim);
	}

	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}

	public boolean isAplicarRetorno() {
		return aplicarRetorno;
	}

	public boolean isAplicarReajuste() {
		return aplicarReajuste;
	}

	public void setCodPromo(String codPromo) {
		this.codPromo = codPromo;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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

	public void setAplicarRetorno(boolean aplicarRetorno) {
		this.aplicarRetorno = aplicarRetorno;
	}

	public void setAplicarReajuste(boolean aplicarReajuste) {
		this.aplicarReajuste = aplicarReajuste;
	}

	private void setAtributosNull() {

		codPromo = descricao = null;
		dataInicio = dataFim = null;
		aplicarEncargos = aplicarRetorno = aplicarReajuste = false;
	}

	public void setAtributos(String linha) throws Exception {

		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 8 && vetorLinha.length != 9) || (vetorLinha.length == 9 && vetorLinha[indice++].equals("204")))
			throw new Exception("PComPromoClienteCabBase: quantidade de colunas inv\u00E1lida!");

		if (!vetorLinha[indice].equals("204"))
			throw new Exception("PComPromoClienteCabBase: tipo de registro inv\u00E1lido!");

		// A fresh formatter is built on each call and used for both dates.
		DateFormat sdfData = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

		indice++;

		// These are read into locals rather than fields, so a later date failure does not leave a
		// half-filled header.
		String codPromoRet = vetorLinha[indice++];
		String descricaoRet = vetorLinha[indice++];

		// The start date must be exactly ten characters, the width of dd/MM/yyyy; an empty column
		// is rejected before parsing.
		if (vetorLinha[indice] == null || vetorLinha[indice].equals("") || vetorLinha[indice].length() != 10)
			throw new Exception("PComPromoClienteCabBase: data de inicio vazia ou inv\u00E1lida!\n" + linha);

		Date dataInicioRet = null;
		try {

			dataInicioRet = sdfData.parse(vetorLinha[indice++]);

		} catch (Exception e) {

			// The parse exception is replaced by a plain Exception carrying the line, and its
			// cause is dropped.
			throw new Exception("PComPromoClienteCabBase: data de inicio inv\u00E1lida!\n" + linha);
		}


		// The end date gets the same ten-character check; indice already points past the start
		// date because of the post-increment above.
		if (vetorLinha[indice] == null || vetorLinha[indice].equals("") || vetorLinha[indice].length() != 10)
			throw new Exception("PComPromoClienteCabBase: data final vazia ou inv\u00E1lida!\n" + linha);

		Date dataFimRet = null;

		try {

			dataFimRet = sdfData.parse(vetorLinha[indice++]);

		} catch (Exception e) {

			throw new Exception("PComPromoClienteCabBase: data final inv\u00E1lida!\n" + linha);
		}

		// This is reached only once both dates have parsed, so from here on the header fields
		// reflect this line.
		codPromo = codPromoRet;
		descricao = descricaoRet;
		dataInicio = dataInicioRet;
		dataFim = dataFimRet;

		// Each flag is true only for the exact text "1"; anything else, including an empty column,
		// gives false.
		aplicarEncargos = vetorLinha[indice++].equals("1");
		aplicarRetorno = vetorLinha[indice++].equals("1");
		aplicarReajuste = vetorLinha[indice].equals("1");
	}
}
