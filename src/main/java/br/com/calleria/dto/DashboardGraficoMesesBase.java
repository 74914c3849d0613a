/*
 * Holds one monthly data point for a dashboard chart, keyed by year and month text, with a sales
 * total, three counts and a tipo tag. setAtributos reads the six slots of a positional JSONArray
 * in order. It gives each field null or 0 when its slot cannot be read, then stores tipo whatever
 * happened before.
 */
package br.com.calleria.dto;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardGraficoMesesBase
{
	private String ano;
	private String mes;
	private double totalVendas;
	private int clientesAtendidos;
	private int quantidadePedidos;
	private int mixProdutos;
	private String tipo;

	public String getAno()
	{
		return ano;
	}

	public String getMes()
	{
		return mes;
	}

	public double getTotalVendas()
	{
		return totalVendas;
	}

	public int getClientesAtendidos()
	{
		return clientesAtendidos;
	}

	public int getQuantidadePedidos()
	{
		return quantidadePedidos;
	}

	public int getMixProdutos()
	{
		return mixProdutos;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setAno(String ano)
	{
		this.ano = ano;
	}

	public void setMes(String mes)
	{
		this.mes = mes;
	}

	public void setTotalVendas(double totalVendas)
	{
		this.totalVendas = totalVendas;
	}

	public void setClientesAtendidos(int clientesAtendidos)
	{
		this.clientesAtendidos = clientesAtendidos;
	}

	public void setQuantidadePedidos(int quantidadePedidos)
	{
		this.quantidadePedidos = quantidadePedidos;
	}

	public void setMixProdutos(int mixProdutos)
	{
		this.mixProdutos = mixProdutos;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	/**
	 * Only JSONException is caught, plus NumberFormatException for the sales total, so a null
	 * vetorDados throws NullPointerException from the first step with no field set.
	 */
	public void setAtributos(JSONArray vetorDados, String tipo)
	{
		try
		{
			setAno(vetorDados.getString(0));
		}
		catch (JSONException e)
		{
			setAno(null);
		}
		try
		{
			setMes(vetorDados.getString(1));
		}
		catch (JSONException e)
		{
			setMes(null);
		}
		// The decimal comma is swapped for a dot before parsing, so "980,25" stores 980.25; a
		// missing slot or text that still fails to parse stores 0.
		try
		{
			// Alterar para double
			setTotalVendas(Double.parseDouble(vetorDados.getString(2).replace(',', '.')));
		}
		catch (JSONException | NumberFormatException e)
		{
			setTotalVendas(0);
		}
		try
		{
			setClientesAtendidos(vetorDados.getInt(3));
		}
		catch (JSONException e)
		{
			setClientesAtendidos(0);
		}
		try
		{
			setQuantidadePedidos(vetorDados.getInt(4));
		}
		catch (JSONException e)
		{
			setQuantidadePedidos(0);
		}
		try
		{
			setMixProdutos(vetorDados.getInt(5));
		}
		catch (JSONException e)
		{
			setMixProdutos(0);
		}

		this.tipo = tipo;
	}
}
