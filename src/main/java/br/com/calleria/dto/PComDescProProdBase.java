/*
 * Parses a type-303 pipe-delimited record describing a product with a validity period and three
 * yes/no flags, exposed through getters and setters. setAtributos resets every field, accepts
 * seven columns or eight with one extra leading column, and checks the type. It then reads the
 * product code, two dd/MM/yyyy dates and the flags in order. Each field is assigned as soon as its
 * column parses, so an exception midway leaves the earlier fields set and the rest at their reset
 * values.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

public class PComDescProProdBase {

	private String codProduto;
	private Date dataInicio;
	private Date dataFim;
	private boolean aplicarEncargos;
	private boolean aplicarReajuste;
	private boolean descontoAutomatico;

	public String getCodProduto() {
		return codProduto;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	/**
	 * Returns the stored end date passed through Formatter.retornarDataComUltimaHoraMinutoSegundo,
	 * so the result can differ from the value that setDataFim or parsing stored.
	 */
	public Date getDataFim() {
		return Formatter.retornarDataComUltimaHoraMinutoSegundo(dataFim);
	}

	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}

	public boolean isAplicarReajuste() {
		return aplicarReajuste;
	}

	public boolean isDescontoAutomatico() {
		return descontoAutomatico;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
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

	public void setDescontoAutomatico(boolean descontoAutomatico) {
		this.descontoAutomatico = descontoAutomatico;
	}

	private void setAtributosNull() {

		codProduto = null;
		dataInicio = dataFim = null;
		aplicarEncargos = aplicarReajuste = descontoAutomatico = false;
	}

	public void setAtributos(String linha) throws Exception {

		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 7 && vetorLinha.length != 8) || (vetorLinha.length == 8 && vetorLinha[indice++].equals("303")))
			throw new Exception("TituloBase: quantidade de colunas inv\u00E1lida!");

		if (!vetorLinha[indice].equals("303"))
			throw new Exception("PComDescProProdBase: tipo de registro inv\u00E1lido!");

		// A new formatter is built on each call and used for both dates.
		DateFormat sdfData = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

		indice++;

		codProduto = vetorLinha[indice++];

		// The field must be exactly ten characters, the width of dd/MM/yyyy, before it is parsed;
		// an empty column fails here.
		if (vetorLinha[indice] == null || vetorLinha[indice].equals("") || vetorLinha[indice].length() != 10)
			throw new Exception("PComDescProProdBase: data de inicio vazia ou inv\u00E1lida!\n" + linha);

		Date dataInicioRet = null;
		try {

			// Any parse failure is rethrown as a plain Exception carrying the whole line, and the
			// original cause is dropped.
			dataInicioRet = sdfData.parse(vetorLinha[indice++]);
		} catch (Exception e) {

			throw new Exception("PComDescProProdBase: data de inicio inv\u00E1lida!\n" + linha);
		}

		dataInicio = dataInicioRet;

		if (vetorLinha[indice] == null || vetorLinha[indice].equals("") || vetorLinha[indice].length() != 10)
			throw new Exception("PComDescProProdBase: data final vazia ou inv\u00E1lida!\n" + linha);

		Date dataFimRet = null;
		try {

			dataFimRet = sdfData.parse(vetorLinha[indice++]);
		} catch (Exception e) {

			throw new Exception("PComDescProMixCabBase: data final inv\u00E1lida!\n" + linha);
		}

		dataFim = dataFimRet;

		// A flag is true only for the exact text "1"; any other value, including an empty column,
		// gives false.
		aplicarEncargos = vetorLinha[indice++].equals("1");

		aplicarReajuste = vetorLinha[indice++].equals("1");

		descontoAutomatico = vetorLinha[indice].equals("1");
	}
}
