/*
 * Holds one product placement on an insert page: catalog code, product code, image, and float
 * geometry for position, percentage position, distance, height and width. setAtributos fills only
 * the first seven slots of a positional JSONArray, using null or 0 for slots it cannot read.
 * Percentage position, height and width are set only through their setters.
 */
package br.com.calleria.dto;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class EncartePaginasProdutosBase implements Serializable
{
	private static final long serialVersionUID = 4324L;

	/**
	 * Fields have package access, so classes in this package may assign them without the setters.
	 */
	String codCatalogo;
	String codProduto;
	String imagem;
	float posicaoX;
	float posicaoY;
	float percPosicaoX;
	float percPosicaoY;
	float distanciaX;
	float distanciaY;
	float altura;
	float largura;

	public String getCodCatalogo()
	{
		return codCatalogo;
	}

	public String getCodProduto()
	{
		return codProduto;
	}

	public String getImagem()
	{
		return imagem;
	}

	public float getPosicaoX()
	{
		return posicaoX;
	}

	public float getPosicaoY()
	{
		return posicaoY;
	}

	public float getPercPosicaoX()
	{
		return percPosicaoX;
	}

	public float getPercPosicaoY()
	{
		return percPosicaoY;
	}

	public float getDistanciaX()
	{
		return distanciaX;
	}

	public float getDistanciaY()
	{
		return distanciaY;
	}

	public float getAltura()
	{
		return altura;
	}

	public float getLargura()
	{
		return largura;
	}

	public void setCodCatalogo(String codCatalogo)
	{
		this.codCatalogo = codCatalogo;
	}

	public void setCodProduto(String codProduto)
	{
		this.codProduto = codProduto;
	}

	public void setImagem(String imagem)
	{
		this.imagem = imagem;
	}

	public void setPosicaoX(float posicaoX)
	{
		this.posicaoX = posicaoX;
	}

	public void setPosicaoY(float posicaoY)
	{
		this.posicaoY = posicaoY;
	}

	public void setPercPosicaoX(float percPosicaoX)
	{
		this.percPosicaoX = percPosicaoX;
	}

	public void setPercPosicaoY(float percPosicaoY)
	{
		this.percPosicaoY = percPosicaoY;
	}

	public void setDistanciaX(float distanciaX)
	{
		this.distanciaX = distanciaX;
	}

	public void setDistanciaY(float distanciaY)
	{
		this.distanciaY = distanciaY;
	}

	public void setAltura(float altura)
	{
		this.altura = altura;
	}

	public void setLargura(float largura)
	{
		this.largura = largura;
	}

	public void setAtributos(JSONArray vetorDados)
	{
		try
		{
			setCodCatalogo(vetorDados.getString(0));
		}
		catch (JSONException e)
		{
			setCodCatalogo(null);
		}

		try
		{
			setCodProduto(vetorDados.getString(1));
		}
		catch (JSONException e)
		{
			setCodProduto(null);
		}

		// The image and posicaoX steps catch any Exception and the rest catch only JSONException,
		// so a null vetorDados throws NullPointerException at slot 0.
		try
		{
			setImagem(vetorDados.getString(2));
		}
		catch (Exception e)
		{
			setImagem(null);
		}

		// getInt returns an int that widens to float, so a slot holding 12 stores 12.0f and the
		// geometry read here carries only whole numbers.
		try
		{
			setPosicaoX(vetorDados.getInt(3));
		}
		catch (Exception e)
		{
			setPosicaoX(0);
		}

		try
		{
			setPosicaoY(vetorDados.getInt(4));
		}
		catch (JSONException e)
		{
			setPosicaoY(0);
		}

		try
		{
			setDistanciaX(vetorDados.getInt(5));
		}
		catch (JSONException e)
		{
			setDistanciaX(0);
		}

		try
		{
			setDistanciaY(vetorDados.getInt(6));
		}
		catch (JSONException e)
		{
			setDistanciaY(0);
		}
	}
}
