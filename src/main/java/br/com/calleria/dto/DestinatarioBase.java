/*
 * Parses one pipe-delimited record of type "008" into a recipient code and name. It accepts three
 * columns, or four with an extra leading column, and throws with the offending line for any other
 * shape.
 */
package br.com.calleria.dto;

public class DestinatarioBase
{
	private String codDestinatario;
	private String nome;

	public String getCodDestinatario()
	{
		return codDestinatario;
	}

	public String getNome()
	{
		return nome;
	}

	private void setAtributosNull()
	{
		this.codDestinatario = null;
		this.nome = null;
	}

	public void setAtributos(String linha) throws Exception
	{
		setAtributosNull();

		String[] arrayColunas = linha.split("\\|", -1);

		if ((arrayColunas.length == 3) || (arrayColunas.length == 4))
		{
			int i = 0;

			// Example: "X|008|12|Ana" gives i = 1, code "12" and name "Ana"; "008|12|Ana|" splits
			// into four columns starting with "008" and throws.
			if ((arrayColunas.length == 4) && !arrayColunas[0].equals("008"))
				i++;
			else if (arrayColunas.length != 3)
				throw new Exception("DestinatarioBase: quantidade de colunas inválida!\n" + linha);

			if (!arrayColunas[i + 0].equals("008"))
				throw new Exception("DestinatarioBase: tipo de registro inválido!\n" + linha);

			codDestinatario = arrayColunas[i + 1];
			nome = arrayColunas[i + 2];
		}
		else
			throw new Exception("DestinatarioBase: quantidade de colunas inválida!\n" + linha);
	}
}
