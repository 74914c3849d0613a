/*
 * Holds one address-type record parsed from a pipe-delimited import line; setAtributos clears both
 * fields, checks the column count and the record type "021", then copies the code and description
 * as read.
 */
package br.com.calleria.dto;

public class TipoEnderecoBase
{
	private String codTipoEndereco;
	private String descricao;

	public String getCodTipoEndereco()
	{
		return codTipoEndereco;
	}

	public String getDescricao()
	{
		return descricao;
	}

	private void setAtributosNull()
	{
		codTipoEndereco = null;
		descricao = null;
	}

	/*
	 * Layout de importacao para a tabela tipo_endereco (registro 021)
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - Codigo TipoEndereco [20] OBRIGATORIO
	 * 2 - Descricao [256] OPCIONAL
	 */

	public void setAtributos(String linhaRegistro) throws Exception
	{
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		// Accepts 3 columns, or 4 only when a leading column shifts the data: "|021|A|Casa" gives
		// nc = 1, while "021|A|Casa|" is rejected because "021" comes first and the extra column
		// trails.
		if ((linha.length != 3 && linha.length != 4) || (linha.length == 4 && linha[0].equals("021")))
			throw new Exception("TipoEnderecoBase: quantidade de colunas inválida!\n" + linhaRegistro);

		int nc = (linha.length == 3 ? 0 : 1);
		if (!linha[nc].equals("021")) throw new Exception("TipoEnderecoBase: tipo de registro inválido!\n" + linhaRegistro);
		codTipoEndereco = linha[1 + nc];
		descricao = linha[2 + nc];
	}
}
