/*
 * Holds the summary totals shown beside a dashboard ranking: sales total, clients served and total
 * clients, order count, product mix, period average, average mix per order, and the largest and
 * smallest order values. setAtributos fills all nine fields from a positional JSONArray in slot
 * order 0 through 8. Each slot is read in its own try, so a missing or unreadable slot sets only
 * its own field to 0 and leaves the others as read.
 */
package br.com.calleria.dto;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardRankingTotaisBase
{
	/**
	 * Fields have package access, so classes in this package can set them directly without the
	 * setters.
	 */
	double totalVendas;
	int clientesAtendidos;
	int totalClientes;
	int quantidadePedidos;
	int mixProdutos;
	double valorMedioPorPeriodo;
	int mixProdutosMedioPorPedido;
	double valorMaiorPedido;
	double valorMenorPedido;

	public double getTotalVendas()
	{
		return totalVendas;
	}

	public int getClientesAtendidos()
	{
		return clientesAtendidos;
	}

	public int getTotalClientes()
	{
		return totalClientes;
	}

	public int getQuantidadePedidos()
	{
		return quantidadePedidos;
	}

	public int getMixProdutos()
	{
		return mixProdutos;
	}

	public double getValorMedioPorPeriodo()
	{
		return valorMedioPorPeriodo;
	}

	public int getMixProdutosMedioPorPedido()
	{
		return mixProdutosMedioPorPedido;
	}

	public double getValorMaiorPedido()
	{
		return valorMaiorPedido;
	}

	public double getValorMenorPedido()
	{
		return valorMenorPedido;
	}

	public void setTotalVendas(double totalVendas)
	{
		this.totalVendas = totalVendas;
	}

	public void setClientesAtendidos(int clientesAtendidos)
	{
		this.clientesAtendidos = clientesAtendidos;
	}

	public void setTotalClientes(int totalClientes)
	{
		this.totalClientes = totalClientes;
	}

	public void setQuantidadePedidos(int quantidadePedidos)
	{
		this.quantidadePedidos = quantidadePedidos;
	}

	public void setMixProdutos(int mixProdutos)
	{
		this.mixProdutos = mixProdutos;
	}

	public void setValorMedioPorPeriodo(double valorMedioPorPeriodo)
	{
		this.valorMedioPorPeriodo = valorMedioPorPeriodo;
	}

	public void setMixProdutosMedioPorPedido(int mixProdutosMedioPorPedido)
	{
		this.mixProdutosMedioPorPedido = mixProdutosMedioPorPedido;
	}

	public void setValorMaiorPedido(double valorMaiorPedido)
	{
		this.valorMaiorPedido = valorMaiorPedido;
	}

	public void setValorMenorPedido(double valorMenorPedido)
	{
		this.valorMenorPedido = valorMenorPedido;
	}

	/**
	 * Money slots 0, 5, 7 and 8 are read as text and parsed after replacing the decimal comma;
	 * count slots 1 to 4 and 6 are read with getInt.
	 */
	public void setAtributos(JSONArray vetorDados)
	{
		// Alterar str para double
		try
		{
			// Example: "15320,75" becomes "15320.75" and stores 15320.75; a JSONException for a
			// missing slot and a NumberFormatException for unparseable text both store 0.
			setTotalVendas(Double.parseDouble(vetorDados.getString(0).replace(',', '.')));
		}
		catch (JSONException | NumberFormatException e)
		{
			setTotalVendas(0);
		}

		try
		{
			setClientesAtendidos(vetorDados.getInt(1));
		}
		catch (JSONException e)
		{
			setClientesAtendidos(0);
		}

		try
		{
			setTotalClientes(vetorDados.getInt(2));
		}
		catch (JSONException e)
		{
			setTotalClientes(0);
		}

		try
		{
			setQuantidadePedidos(vetorDados.getInt(3));
		}
		catch (JSONException e)
		{
			setQuantidadePedidos(0);
		}

		try
		{
			setMixProdutos(vetorDados.getInt(4));
		}
		catch (JSONException e)
		{
			setMixProdutos(0);
		}

		// Alterar str para double
		try
		{
			setValorMedioPorPeriodo(Double.parseDouble(vetorDados.getString(5).replace(',', '.')));
		}
		catch (JSONException | NumberFormatException e)
		{
			setValorMedioPorPeriodo(0);
		}

		try
		{
			// The average mix per order is held in an int, so this slot keeps only the whole
			// number that getInt returns and no fractional part.
			setMixProdutosMedioPorPedido(vetorDados.getInt(6));
		}
		catch (JSONException e)
		{
			setMixProdutosMedioPorPedido(0);
		}

		// Alterar str para double
		try
		{
			setValorMaiorPedido(Double.parseDouble(vetorDados.getString(7).replace(',', '.')));
		}
		catch (JSONException | NumberFormatException e)
		{
			setValorMaiorPedido(0);
		}

		// Alterar str para double
		try
		{
			setValorMenorPedido(Double.parseDouble(vetorDados.getString(8).replace(',', '.')));
		}
		catch (JSONException | NumberFormatException e)
		{
			setValorMenorPedido(0);
		}
	}
}
