/*
 * Parses one pipe-delimited return record of type "801" into order number, invoice number, client
 * code, company name, date and reason, and also serves as a Serializable holder with plain
 * accessors. setAtributos clears every field, checks the column count and record type, and
 * validates the date. Only then does it assign the fields, so a line that throws leaves the object
 * all null.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class DevolucaoBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String numeroPedido;
	private String numeroNF;
	private String codCliente;
	private String razaoSocial;
	private Date data;
	private String motivo;

	public String getNumeroPedido()
	{
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido)
	{
		this.numeroPedido = numeroPedido;
	}

	public String getNumeroNF()
	{
		return numeroNF;
	}

	public void setNumeroNF(String numeroNF)
	{
		this.numeroNF = numeroNF;
	}

	public String getCodCliente()
	{
		return codCliente;
	}

	public void setCodCliente(String codCliente)
	{
		this.codCliente = codCliente;
	}

	public String getRazaoSocial()
	{
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial)
	{
		this.razaoSocial = razaoSocial;
	}

	public Date getData()
	{
		return data;
	}

	public void setData(Date data)
	{
		this.data = data;
	}

	public String getMotivo()
	{
		return motivo;
	}

	public void setMotivo(String motivo)
	{
		this.motivo = motivo;
	}

	public void setAtributosNull()
	{
		this.numeroPedido = null;
		this.numeroNF = null;
		this.codCliente = null;
		this.data = null;
		this.razaoSocial = null;
		this.motivo = null;
	}

	public void setAtributos(String linha) throws Exception
	{
		setAtributosNull();

		String[] arrayColunas = linha.split("\\|", -1);

		if ((arrayColunas.length == 7) || (arrayColunas.length == 8))
		{
			int i = 0;

			// Seven columns are read from index 0; eight columns whose first is not "801" shift
			// every read by one; eight columns starting with "801" are rejected.
			if ((arrayColunas.length == 8) && !arrayColunas[0].equals("801"))
				i++;
			else if (arrayColunas.length != 7)
				throw new Exception("DevolucaoBase: quantidade de colunas inválida!!");

			if (!arrayColunas[i + 0].equals("801"))
				throw new Exception("DevolucaoBase: tipo de registro inválido!");

			String dataStr;
			Date data;
			// A new formatter is built on each call; the date column must be exactly ten
			// characters in dd/MM/yyyy form, that is two-digit day, two-digit month and four-digit
			// year.
			DateFormat sdfForm = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

			// Validando data
			dataStr = arrayColunas[i + 5];

			if (dataStr == null || dataStr.equals("") || arrayColunas[i + 5].length() != 10)
			{
				throw new Exception("DevolucaoBase: data  vazia ou inválida!\n" + linha);
			}

			// Any parse failure is rethrown as a new Exception with the full line appended, in
			// place of the original exception.
			try
			{
				data = sdfForm.parse(arrayColunas[i + 5]);
			}
			catch (Exception e)
			{
				throw new Exception("DevolucaoBase: data inválida!\n" + linha);
			}

			numeroPedido = arrayColunas[i + 1];
			numeroNF = arrayColunas[i + 2];
			codCliente = arrayColunas[i + 3];
			razaoSocial = arrayColunas[i + 4];
			this.data = data;
			motivo = arrayColunas[i + 6];
		}
		else
		{
			throw new Exception("DevolucaoBase: quantidade de colunas inválida!!");
		}
	}
}
