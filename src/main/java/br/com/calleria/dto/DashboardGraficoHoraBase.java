/*
 * Holds one hourly data point for a dashboard chart: an hour label, a sales total, three counts
 * and a tipo tag. setAtributos fills every field from a positional JSONArray. Each field falls
 * back to null or 0 on its own when its slot is missing or unreadable, so one bad slot never stops
 * the rest from being read.
 */
package br.com.calleria.dto;

import org.json.JSONArray;

public class DashboardGraficoHoraBase
{
	private String hora;
	private double totalVendas;
	private int clientesAtendidos;
	private int quantidadePedidos;
	private int mixProdutos;
	private String tipo;

	public String getHora()
	{
		return hora;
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

	public void setHora(String hora)
	{
		this.hora = hora;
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

	/**
	 * Each step catches any Exception, so a null vetorDados or any other runtime error also ends
	 * in the default value instead of propagating.
	 */
	public void setAtributos(JSONArray vetorDados, String tipo)
	{
		try
		{
			setHora(vetorDados.getString(0));
		}
		catch (Exception e)
		{
			setHora(null);
		}

		// Slot 1 arrives as text with a decimal comma, so "1234,5" becomes "1234.5" and parses to
		// 1234.5; text that still fails to parse stores 0.
		try
		{
			// Alterar str para double
			setTotalVendas(Double.parseDouble(vetorDados.getString(1).replace(',', '.')));
		}
		catch (Exception e)
		{
			setTotalVendas(0);
		}

		try
		{
			setClientesAtendidos(vetorDados.getInt(2));
		}
		catch (Exception e)
		{
			setClientesAtendidos(0);
		}

		try
		{
			setQuantidadePedidos(vetorDados.getInt(3));
		}
		catch (Exception e)
		{
			setQuantidadePedidos(0);
		}

		try
		{
			setMixProdutos(vetorDados.getInt(4));
		}
		catch (Exception e)
		{
			setMixProdutos(0);
		}

		this.tipo = tipo;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}
}
