/*
 * Holds one future-sale order item and fills it from a pipe-delimited record of type 809.
 * setAtributos first clears the parsed fields through setAtributosNull. It then checks the column
 * count, the record type and the update timestamp, and reads the remaining columns in a fixed
 * order. The original price, original description and original available quantity sit beside the
 * parsed values and are written only through their setters or setPreco. getFator builds a text key
 * from the classification code and the five millimetre dimensions.
 */
package br.com.calleria.dto;

import br.com.calleria.interfaces.IItemClassificado;
import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.Date;

public class VendaFuturaItemBase implements Serializable, IItemClassificado
{
	private String numeroPedido;
	private String codProduto;
	private String produto;
	private double qtdDisponivel;
	private double preco;
	/**
	 * Also written by setPreco, but not by setAtributos, which assigns preco directly, so a
	 * reparse keeps whatever original price was set before.
	 */
	public double precoOriginal;
	private int sequencial;
	private Date dataHoraAtualizacao;

	private double qtdVolume;
	private String codClassificacaoProd;
	private String descricaoClassificacaoProd;
	private double alturaMM;
	private double larguraMM;
	private double comprimentoMM;
	private double espessuraMM;
	private double fundoMM;

	/**
	 * Neither setAtributosNull nor setAtributos touches these two fields or the technical drawing
	 * fields below, so they survive a reparse of the same instance.
	 */
	private String descricaoOriginal;
	private double qtdDisponivelOriginal;

	private String desenhoTecnico;
	private String desenhoTecnicoObrigatorio;

	public String getDesenhoTecnico()
	{
		return desenhoTecnico;
	}

	public void setDesenhoTecnico(String desenhoTecnico)
	{
		this.desenhoTecnico = desenhoTecnico;
	}

	public String getDesenhoTecnicoObrigatorio()
	{
		return desenhoTecnicoObrigatorio;
	}

	public void setDesenhoTecnicoObrigatorio(String desenhoTecnicoObrigatorio)
	{
		this.desenhoTecnicoObrigatorio = desenhoTecnicoObrigatorio;
	}

	/**
	 * retorna a quantidade de volumes
	 * 
	 * @return quantidade de volumes
	 */
	public double getQtdVolume()
	{
		return qtdVolume;
	}

	/**
	 * seta o valor da quantidade de volumes
	 * 
	 * @param qtdVolume quantidade de volumes
	 */
	public void setQtdVolume(double qtdVolume)
	{
		this.qtdVolume = qtdVolume;
	}

	public String getCodClassificacaoProd()
	{
		return codClassificacaoProd;
	}

	public void setCodClassificacaoProd(String codClassificacaoProd)
	{
		this.codClassificacaoProd = codClassificacaoProd;
	}

	public String getDescricaoClassificacaoProd()
	{
		return descricaoClassificacaoProd;
	}

	public void setDescricaoClassificacaoProd(String descricaoClassificacaoProd)
	{
		this.descricaoClassificacaoProd = descricaoClassificacaoProd;
	}

	public double getAlturaMM()
	{
		return alturaMM;
	}

	public void setAlturaMM(double alturaMM)
	{
		this.alturaMM = alturaMM;
	}

	public double getLarguraMM()
	{
		return larguraMM;
	}

	public void setLarguraMM(double larguraMM)
	{
		this.larguraMM = larguraMM;
	}

	public double getComprimentoMM()
	{
		return comprimentoMM;
	}

	public void setComprimentoMM(double comprimentoMM)
	{
		this.comprimentoMM = comprimentoMM;
	}

	public double getEspessuraMM()
	{
		return espessuraMM;
	}

	public void setEspessuraMM(double espessuraMM)
	{
		this.espessuraMM = espessuraMM;
	}

	public double getFundoMM()
	{
		return fundoMM;
	}

	public void setFundoMM(double fundoMM)
	{
		this.fundoMM = fundoMM;
	}

	public void setPrecoOriginal(double precoOriginal)
	{
		this.precoOriginal = precoOriginal;
	}

	/**
	 * retorna a descricao original do item de venda em questao
	 * 
	 * @return descricao original
	 */
	public String getDescricaoOriginal()
	{
		return descricaoOriginal;
	}

	/**
	 * seta a descricao original do item de venda em questao
	 * 
	 * @param descricaoOriginal descricao original
	 */
	public void setDescricaoOriginal(String descricaoOriginal)
	{
		this.descricaoOriginal = descricaoOriginal;
	}

	/**
	 * retorna a quantidade original disponivel
	 * 
	 * @return quantidade disponivel original
	 */
	public double getQtdDisponivelOriginal()
	{
		return qtdDisponivelOriginal;
	}

	/**
	 * seta a quantidade original disponivel
	 * 
	 * @param qtdDisponivelOriginal quantidade disponivel original
	 */
	public void setQtdDisponivelOriginal(double qtdDisponivelOriginal)
	{
		this.qtdDisponivelOriginal = qtdDisponivelOriginal;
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

	public double getQtdDisponivel()
	{
		return qtdDisponivel;
	}

	public void setQtdDisponivel(double qtdDisponivel)
	{
		this.qtdDisponivel = qtdDisponivel;
	}

	public double getPreco()
	{
		return preco;
	}

	public double getPrecoOriginal()
	{
		return precoOriginal;
	}

	public void setSequencial(int sequencial)
	{
		this.sequencial = sequencial;
	}

	public int getSequencial()
	{
		return sequencial;
	}

	/**
	 * Overwrites precoOriginal as well, so call order matters: setPreco followed by
	 * setPrecoOriginal leaves the two prices different, while the reverse order leaves them equal.
	 */
	public void setPreco(double preco)
	{
		this.preco = preco;
		this.precoOriginal = preco;
	}

	public Date getDataHoraAtualizacao()
	{
		return dataHoraAtualizacao;
	}

	public void setDataHoraAtualizacao(Date dataHoraAtualizacao)
	{
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}

	/**
	 * Joins the classification code and the five dimensions with "&", each dimension formatted by
	 * the shared classification number format, in the order width, length, thickness, height,
	 * bottom, which differs from the field order.
	 */
	public String getFator()
	{
		return this.getCodClassificacaoProd()+ 
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getLarguraMM())+ 
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getComprimentoMM())+ 
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getEspessuraMM())+ 
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getAlturaMM())+ 
				"&" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(getFundoMM());
	}
	
	/**
	 * Resets only the fields that setAtributos fills, leaving precoOriginal, the original
	 * description and quantity, and the technical drawing fields as they were.
	 */
	public void setAtributosNull()
	{
		numeroPedido = null;
		codProduto = null;
		produto = null;
		qtdDisponivel = 0;
		preco = 0;
		sequencial = 0;
		dataHoraAtualizacao = null;

		qtdVolume = 0;
		codClassificacaoProd = null;
		descricaoClassificacaoProd = null;
		
		alturaMM = 0;
		larguraMM = 0;
		comprimentoMM = 0;
		espessuraMM = 0;
		fundoMM = 0;
	}

	public void setAtributos(String linha) throws Exception
	{
		setAtributosNull();
		
		// The -1 limit keeps trailing empty columns, so a line ending in "|" still counts its last
		// empty field toward the 16 or 17 expected.
		String[] colunaStr = linha.split("\\|", -1);
		
		// Accepts 16 columns with the type first, or 17 with one leading column before it; a
		// 17-column line whose first column is already 809 is rejected.
		if (!(colunaStr.length == 16 || colunaStr.length == 17)
				|| (colunaStr.length == 17 && colunaStr[0].equals("809")))
		{
			throw new Exception("VendaFuturaItemBase: quantidade de colunas inválida!\n" + linha);
		}

		int indice = 0;

		// com 17 colunas o tipo de registro vem na segunda coluna
		if (colunaStr.length == 17)
		{
			indice++;
		}

		if (!colunaStr[indice].equals("809"))
		{
			throw new Exception("VendaFuturaItemBase: tipo de registro inválido!\n" + linha);
		}

		Date dataHoraAtualizacao;
		// The timestamp is the last column (15, or 16 when there is a leading column). It is
		// checked before any other field and must be exactly 19 characters before the database
		// date-time format parses it.
		if (colunaStr[15 + indice] == null || colunaStr[15 + indice].equals("") || colunaStr[15 + indice].length() != 19)
		{
			throw new Exception("VendaFuturaItemBase: data da ultima atualização do item de venda vazia ou inválida!\n" + linha);
		}
		else
		{
			try
			{
				dataHoraAtualizacao = Formatter.sdfDateTimeBanco.parse(colunaStr[15 + indice]);
			}
			catch (Exception e)
			{
				throw new Exception("VendaFuturaItemBase: data da ultima atualização do item de venda inválida!\n" + linha);
			}
		}
		
		// For a 16-column line the fields follow the type at columns 1 to 14: order number 1,
		// sequence 2, product code 3, product 4, available quantity 5, price 6, volumes 7,
		// classification code 8 and description 9, then height, width, length, thickness and
		// bottom at 10 to 14. With 17 columns each shifts by one.
		indice++;
		numeroPedido = colunaStr[indice];
		indice++;
		sequencial = Integer.parseInt(colunaStr[indice]);
		indice++;
		codProduto = colunaStr[indice];
		indice++;
		produto = colunaStr[indice];
		indice++;
		// A non-numeric value throws NumberFormatException from the parse, leaving the fields read
		// before it already set.
		qtdDisponivel = Double.parseDouble(colunaStr[indice]);
		indice++;
		preco = Double.parseDouble(colunaStr[indice]);
		indice++;
		
		qtdVolume = Double.parseDouble(colunaStr[indice]);
		indice++;
		codClassificacaoProd = colunaStr[indice];
		indice++;
		descricaoClassificacaoProd = colunaStr[indice];
		indice++;
		
		alturaMM = Double.parseDouble(colunaStr[indice]);
		indice++;
		larguraMM = Double.parseDouble(colunaStr[indice]);
		indice++;
		comprimentoMM = Double.parseDouble(colunaStr[indice]);
		indice++;
		espessuraMM = Double.parseDouble(colunaStr[indice]);
		indice++;
		fundoMM = Double.parseDouble(colunaStr[indice]);
		
		// Assigned last, so any parse failure above leaves the timestamp null as setAtributosNull
		// set it.
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}
}
