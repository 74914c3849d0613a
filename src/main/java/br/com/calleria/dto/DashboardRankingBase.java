/*
 * Holds one row of a dashboard ranking: code, name, quantity, rank position and a tipo tag.
 * setAtributos fills these from a positional JSONArray, using null or 0 for slots it cannot read.
 * getDescricao builds the display label from position, code and name.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Utilitarios;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardRankingBase
{
	/**
	 * These four fields have package access, so classes in this package can write them without the
	 * setters.
	 */
	String codigo;
	String nome;
	double quantidade;
	int posicao;
	private String tipo;

	public String getCodigo()
	{
		return codigo;
	}

	public String getNome()
	{
		return nome;
	}

	public double getQuantidade()
	{
		return quantidade;
	}

	public int getPosicao()
	{
		return posicao;
	}

	/**
	 * Example: posicao 3, codigo "A1" and nome "Caneta" pass "3º " through padRight with width 6
	 * and a space fill, then append "A1 - Caneta".
	 */
	public String getDescricao()
	{
		return Utilitarios.padRight(posicao + "º ", 6, ' ') + codigo + " - " + nome;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setCodigo(String codigo)
	{
		this.codigo = codigo;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	public void setQuantidade(double quantidade)
	{
		this.quantidade = quantidade;
	}

	public void setPosicao(int posicao)
	{
		this.posicao = posicao;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	public void setAtributos(JSONArray vetorDados, String tipo)
	{
		try
		{
			setCodigo(vetorDados.getString(0));
		}
		catch (JSONException e)
		{
			setCodigo(null);
		}

		try
		{
			setNome(vetorDados.getString(1));
		}
		catch (JSONException e)
		{
			setNome(null);
		}

		try
		{
			setQuantidade(Double.parseDouble(vetorDados.getString(2).replace(',', '.')));
		}
		catch (JSONException | NumberFormatException e)
		{
			setQuantidade(0);
		}

		try
		{
			setPosicao(Integer.parseInt(vetorDados.getString(3)));
		}
		catch (JSONException | NumberFormatException e)
		{
			setPosicao(0);
		}

		this.tipo = tipo;
	}
}
