/*
 * Parses one pipe-delimited return item record of type "802" into order number, product code,
 * description and quantity. setAtributos resets the fields, then accepts five columns, or six when
 * the first column is not "802". Any other shape or record type throws.
 */
package br.com.calleria.dto;

public class DevolucaoItemBase
{
	private String numeroPedido;
	private String codProduto;
	private String descricao;
	private double quantidade;

	public String getNumeroPedido()
	{
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido)
	{
		this.numeroPedido = numeroPedido;
	}

	public String getCodProduto()
	{
		return codProduto;
	}

	public void setCodProduto(String codProduto)
	{
		this.codProduto = codProduto;
	}

	public String getDescricao()
	{
		return descricao;
	}

	public void setDescricao(String descricao)
	{
		this.descricao = descricao;
	}

	public double getQuantidade()
	{
		return quantidade;
	}

	public void setQuantidade(double quantidade)
	{
		this.quantidade = quantidade;
	}

	private void setAtributosNull()
	{
		this.numeroPedido = null;
		this.codProduto = null;
		this.descricao = null;
		this.quantidade = 0;
	}

	public void setAtributos(String linha) throws Exception
	{
		setAtributosNull();

		String[] arrayColunas = linha.split("\\|", -1);

		if ((arrayColunas.length == 5) || (arrayColunas.length == 6))
		{
			int i = 0;

			if ((arrayColunas.length == 6) && !arrayColunas[0].equals("802"))
				i++;
			else if (arrayColunas.length != 5)
				throw new Exception("DevolucaoItemBase: quantidade de colunas inválida!!");

			if (!arrayColunas[i + 0].equals("802"))
				throw new Exception("DevolucaoItemBase: tipo de registro inválido!");

			numeroPedido = arrayColunas[i + 1];
			codProduto = arrayColunas[i + 2];
			descricao = arrayColunas[i + 3];
			// The quantity is parsed as it stands, with no comma swap, so "2.5" gives 2.5 but
			// "2,5" throws NumberFormatException. By then the three text fields are already
			// assigned.
			quantidade = Double.parseDouble(arrayColunas[i + 4]);
		}
		else
			throw new Exception("DevolucaoItemBase: quantidade de colunas inválida!!");
	}
}
