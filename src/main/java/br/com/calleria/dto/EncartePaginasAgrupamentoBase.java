/*
 * Holds one grouping area on an insert page: catalog code, image, title, and integer position and
 * distance on both axes. setAtributos reads the seven slots of a positional JSONArray in order.
 * Any slot it cannot read gets null or 0, and reading continues with the next slot.
 */
package br.com.calleria.dto;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class EncartePaginasAgrupamentoBase implements Serializable
{
	private static final long serialVersionUID = 4324L;

	/**
	 * Fields have package access, so other classes in this package can set them without the
	 * setters.
	 */
	String codCatalogo;
	String imagem;
	String titulo;
	int posicaoX;
	int posicaoY;
	int distanciaX;
	int distanciaY;

	public String getCodCatalogo()
	{
		return codCatalogo;
	}

	public String getImagem()
	{
		return imagem;
	}

	public String getTitulo()
	{
		return titulo;
	}

	public int getPosicaoX()
	{
		return posicaoX;
	}

	public int getPosicaoY()
	{
		return posicaoY;
	}

	public int getDistanciaX()
	{
		return distanciaX;
	}

	public int getDistanciaY()
	{
		return distanciaY;
	}

	public void setCodCatalogo(String codCatalogo)
	{
		this.codCatalogo = codCatalogo;
	}

	public void setImagem(String imagem)
	{
		this.imagem = imagem;
	}

	public void setTitulo(String titulo)
	{
		this.titulo = titulo;
	}

	public void setPosicaoX(int posicaoX)
	{
		this.posicaoX = posicaoX;
	}

	public void setPosicaoY(int posicaoY)
	{
		this.posicaoY = posicaoY;
	}

	public void setDistanciaX(int distanciaX)
	{
		this.distanciaX = distanciaX;
	}

	public void setDistanciaY(int distanciaY)
	{
		this.distanciaY = distanciaY;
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

		// Slots 1 to 3 catch any Exception while the others catch only JSONException, so a null
		// vetorDados throws NullPointerException at slot 0 before anything is set.
		try
		{
			setImagem(vetorDados.getString(1));
		}
		catch (Exception e)
		{
			setImagem(null);
		}

		try
		{
			setTitulo(vetorDados.getString(2));
		}
		catch (Exception e)
		{
			setTitulo(null);
		}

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
