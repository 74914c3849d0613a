/*
 * Parses a pipe-delimited vehicle record of type "026" into a code and a description, read through
 * getters; setAtributos resets both, checks the column count and type, then copies them as read.
 */
package br.com.calleria.dto;

public class VeiculoBase
{
	private String codVeiculo;
	private String descricao;

	public String getCodVeiculo()
	{
		return codVeiculo;
	}

	public String getDescricao()
	{
		return descricao;
	}

	private void setAtributosNull()
	{
		codVeiculo = null;
		descricao = null;
	}

	/*
	 * Layout de importacao para a tabela veiculo (registro 026)
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - Codigo Veiculo [10] OBRIGATORIO
	 * 2 - Descricao [50] OPCIONAL
	 */

	public void setAtributos(String linhaRegistro) throws Exception
	{
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		// Rejects 4 columns when "026" comes first, since the extra column then trails; a leading
		// extra column instead shifts the indices by nc = 1.
		if ((linha.length != 3 && linha.length != 4) || (linha.length == 4 && linha[0].equals("026")))
			throw new Exception("MotoristaBase: quantidade de colunas inválida!\n" + linhaRegistro);

		int nc = (linha.length == 3 ? 0 : 1);
		if (!linha[nc].equals("026")) throw new Exception("MotoristaBase: tipo de registro inválido!\n" + linhaRegistro);
		codVeiculo = linha[1 + nc];
		descricao = linha[2 + nc];
	}
}
