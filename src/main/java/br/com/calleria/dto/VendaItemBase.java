/*
 * Holds one sale item and fills it from a pipe-delimited record of type 806, using the same layout
 * rule as the future-sale parser: 7 columns with the type first, or 8 with one leading column
 * before it.
 */
package br.com.calleria.dto;

public class VendaItemBase
{
	private double percentualComissao;
	private String numeroPedido;
	private String codProduto;
	private String produto;
	private double quantidade;
	private double preco;

	public double getPercentualComissao()
	{
		return percentualComissao;
	}

	public void setPercentualComissao(double percentualComissao)
	{
		this.percentualComissao = percentualComissao;
	}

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

	public String getProduto()
	{
		return produto;
	}

	public void setProduto(String produto)
	{
		this.produto = produto;
	}

	public double getQuantidade()
	{
		return quantidade;
	}

	public void setQuantidade(double quantidade)
	{
		this.quantidade = quantidade;
	}

	public double getPreco()
	{
		return preco;
	}

	public void setPreco(double preco)
	{
		this.preco = preco;
	}
	
	/**
	 * Private here, so clearing only happens as the first step of setAtributos.
	 */
	private void setAtributosNull()
	{
		numeroPedido = null;
		codProduto = null;
		produto = null;
		quantidade = 0;
		preco = 0;
		percentualComissao = 0;
	}

	public void setAtributos(String linha) throws Exception
	{
		setAtributosNull();
		
		// The -1 limit keeps trailing empty columns so they count toward the expected 7 or 8.
		String[] colunaStr = linha.split("\\|",-1);
		
		// An 8-column line whose first column is already 806 is rejected, since the type is then
		// expected in the second column.
		if (!(colunaStr.length == 7 || colunaStr.length == 8) || (colunaStr.length == 8 && colunaStr[0].equals("806")))
		{
			throw new Exception("VendaItemBase: quantidade de colunas inválida!");
		}

		int indice = 0;

		// com 8 colunas o tipo de registro vem na segunda coluna
		if (colunaStr.length == 8)
		{
			indice++;
		}

		if (!colunaStr[indice].equals("806"))
		{
			throw new Exception("VendaItemBase: tipo de registro inválido!");
		}

		// For "806|123|P1|Prod|2|10.5|3" the index stays 0 and the fields are read from columns 1
		// to 6, ending with a commission of 3; an 8-column line shifts each by one.
		indice++;
		numeroPedido = colunaStr[indice];
		indice++;
		codProduto = colunaStr[indice];
		indice++;
		produto = colunaStr[indice];
		indice++;
		// Bad numeric text throws NumberFormatException, whose message, unlike the count and type
		// errors above, does not carry the record name.
		quantidade = Double.parseDouble(colunaStr[indice]);
		indice++;
		preco = Double.parseDouble(colunaStr[indice]);
		indice++;
		percentualComissao = Double.parseDouble(colunaStr[indice]);
	}
}
