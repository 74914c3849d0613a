/*
 * Holds one insert page: catalog code, image, page number, title, marking display time and marking
 * colour. setAtributos reads six positional slots of a JSONArray, text with getString and numbers
 * with getInt. Any slot that raises JSONException gets null or 0.
 */
package br.com.calleria.dto;

import org.json.JSONArray;
import org.json.JSONException;

public class EncartePaginasBase
{
	/**
	 * Fields have package access, so classes in this package may write them directly.
	 */
	String codCatalogo;
	String imagem;
	int numeroPagina;
	String titulo;
	int tempoExibicaoMarcacao;
	String corMarcacao;

	public String getCodCatalogo()
	{
		return codCatalogo;
	}

	public String getImagem()
	{
		return imagem;
	}

	public int getNumeroPagina()
	{
		return numeroPagina;
	}

	public String getTitulo()
	{
		return titulo;
	}

	public int getTempoExibicaoMarcacao()
	{
		return tempoExibicaoMarcacao;
	}

	public String getCorMarcacao()
	{
		return corMarcacao;
	}

	public void setCodCatalogo(String codCatalogo)
	{
		this.codCatalogo = codCatalogo;
	}

	public void setImagem(String imagem)
	{
		this.imagem = imagem;
	}

	public void setNumeroPagina(int numeroPagina)
	{
		this.numeroPagina = numeroPagina;
	}

	public void setTitulo(String titulo)
	{
		this.titulo = titulo;
	}

	public void setTempoExibicaoMarcacao(int tempoExibicaoMarcacao)
	{
		this.tempoExibicaoMarcacao = tempoExibicaoMarcacao;
	}

	public void setCorMarcacao(String corMarcacao)
	{
		this.corMarcacao = corMarcacao;
	}

	/**
	 * Every step catches only JSONException, so a null vetorDados throws NullPointerException
	 * before any field is set. An array shorter than six slots leaves the trailing fields at null
	 * or 0.
	 */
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
			setImagem(vetorDados.getString(1));
		}
		catch (JSONException e)
		{
			setImagem(null);
		}

		try
		{
			setNumeroPagina(vetorDados.getInt(2));
		}
		catch (JSONException e)
		{
			setNumeroPagina(0);
		}

		try
		{
			setTitulo(vetorDados.getString(3));
		}
		catch (JSONException e)
		{
			setTitulo(null);
		}

		try
		{
			setTempoExibicaoMarcacao(vetorDados.getInt(4));
		}
		catch (JSONException e)
		{
			setTempoExibicaoMarcacao(0);
		}

		try
		{
			setCorMarcacao(vetorDados.getString(5));
		}
		catch (JSONException e)
		{
			setCorMarcacao(null);
		}
	}
}
