/*
 * Reads one leaflet from a positional JSON array into typed fields, one position at a time. Each
 * position is read in its own try block, so a bad position clears only its own field and the rest
 * still load.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Date;

/**
 * One leaflet (encarte) as the sales module sends it: a positional JSON array of code, active
 * flag, start date, end date and name. bo.Encartes stores it in TB_CATALOGO.
 */
public class EncarteBase {

	private String codigo;
	private boolean ativo;
	private Date dataInicio;
	private Date dataFim;
	private String nome;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Date getDataFim() {
		return dataFim;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * Positions: 0 code, 1 active ("1" or true), 2 start and 3 end date (yyyy-MM-dd), 4 name. A
	 * position that is missing or unreadable leaves its field empty, as in EncartePaginasBase.
	 */
	public void setAtributos(JSONArray vetorDados) {
		try {
			// getString throws JSONException for an index past the end of the array, which leaves
			// the code null.
			setCodigo(vetorDados.getString(0));
		} catch (JSONException e) {
			setCodigo(null);
		}

		try {
			String ativoTexto = vetorDados.getString(1);
			// ativo is true only for "1" or for "true" in any letter case; "0", "S" or a missing
			// position give false.
			setAtivo(ativoTexto.equals("1") || ativoTexto.equalsIgnoreCase("true"));
		} catch (JSONException e) {
			setAtivo(false);
		}

		// The catch is for Exception rather than JSONException because the date parse can also
		// throw ParseException; either way the date becomes null.
		try {
			setDataInicio(Formatter.sdfDateBanco.parse(vetorDados.getString(2)));
		} catch (Exception e) {
			setDataInicio(null);
		}

		try {
			setDataFim(Formatter.sdfDateBanco.parse(vetorDados.getString(3)));
		} catch (Exception e) {
			setDataFim(null);
		}

		try {
			setNome(vetorDados.getString(4));
		} catch (JSONException e) {
			setNome(null);
		}
	}
}
