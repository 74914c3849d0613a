/*
 * Parses one pipe-separated record 012 into an alert. setAtributos clears every field, checks the
 * column count and record type, then validates and parses the date/time. Only after that does it
 * fill the fields, ending with lido set to "0". Any failure throws before a field is set, so a
 * rejected line leaves every field null.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

/**
 * One alert of TB_ALERTAS. Record 012 of the data file carries codAlerta, dataHora
 * (dd/MM/yyyy HH:mm:ss), titulo, texto, tipo and chave, in 7 columns or 8 with one leading
 * column; an alert that arrives is always unread.
 */
public class AlertaBase {

	private String codAlerta;
	private Date dataHora;
	private String titulo;
	private String texto;
	private String lido;
	private String tipo;
	private String chave;

	public AlertaBase() {
	}

	private void setAtributosNull() {
		codAlerta = null;
		dataHora = null;
		titulo = null;
		texto = null;
		lido = null;
		tipo = null;
		chave = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		// Clearing first means a reused object keeps nothing from an earlier record if this one is
		// rejected.
		setAtributosNull();

		// The -1 limit keeps trailing empty columns, so a line ending in "|" with an empty chave
		// still counts 7 columns.
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// Eight columns starting with 012 are rejected as a wrong count.
		if (((lDados.length != 7) && (lDados.length != 8)) || ((lDados.length == 8) && (lDados[0].equals("012")))) {
			throw new Exception("AlertaBase: quantidade de colunas inv\u00e1lida!\n" + lDadosRegistro);
		}
		// com coluna extra, o tipo de registro vem na segunda coluna
		if (lDados.length == 8) {
			index++;
		}
		if (!lDados[index++].equals("012")) {
			throw new Exception("AlertaBase: tipo de registro inv\u00e1lido!\n" + lDadosRegistro);
		}

		DateFormat lDateFormatHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
		// The date sits in the second column after the type, and 19 is the length of dd/MM/yyyy
		// HH:mm:ss.
		if ((lDados[index + 1] == null) || (lDados[index + 1].length() != 19)) {
			throw new Exception("AlertaBase: data/hora do alerta vazia ou inv\u00e1lida!\n" + lDadosRegistro);
		}
		Date lDataHora;
		try {
			lDataHora = lDateFormatHora.parse(lDados[index + 1]);
		} catch (Exception lEx) {
			throw new Exception("AlertaBase: data/hora do alerta inv\u00e1lida!\n" + lDadosRegistro);
		}

		// With 7 columns, the type is at 0, codAlerta at 1, the date at 2 (skipped here because it
		// is already parsed), titulo at 3, texto at 4, tipo at 5 and chave at 6. With 8 columns
		// every position moves up by one.
		codAlerta = lDados[index++];
		index++;
		dataHora = lDataHora;
		titulo = lDados[index++];
		texto = lDados[index++];
		tipo = lDados[index++];
		chave = lDados[index];
		lido = "0";
	}

	public String getCodAlerta() {
		return codAlerta;
	}

	public void setCodAlerta(String codAlerta) {
		this.codAlerta = codAlerta;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getLido() {
		return lido;
	}

	public void setLido(String lido) {
		this.lido = lido;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}
}
