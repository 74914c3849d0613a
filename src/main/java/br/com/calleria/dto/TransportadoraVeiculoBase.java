/*
 * Parses a pipe-delimited record of type "028" that pairs a carrier code with a vehicle code.
 * setAtributos resets both codes and checks for 3 columns, or 4 with one leading column. It then
 * checks the type and copies the two codes unchanged.
 */
package br.com.calleria.dto;

public class TransportadoraVeiculoBase
{
	private String codTransportadora;
	private String codVeiculo;

	public String getCodTransportadora()
	{
		return codTransportadora;
	}

	public String getCodVeiculo()
	{
		return codVeiculo;
	}

	private void setAtributosNull()
	{
		codTransportadora = null;
		codVeiculo = null;
	}

	/*
	 * Layout de importacao para a tabela transportadora_veiculo (registro 028)
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - Codigo Transportadora [10] OBRIGATORIO
	 * 2 - Codigo Veiculo [10] OBRIGATORIO
	 */

	public void setAtributos(String linhaRegistro) throws Exception
	{
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		if ((linha.length != 3 && linha.length != 4) || (linha.length == 4 && linha[0].equals("028")))
			throw new Exception("TransporadoraVeiculoBase: quantidade de colunas inválida!\n" + linhaRegistro);

		int nc = (linha.length == 3 ? 0 : 1);
		if (!linha[nc].equals("028")) throw new Exception("TransporadoraVeiculoBase: tipo de registro inválido!\n" + linhaRegistro);
		// Empty codes are accepted; only the column count and the record type are checked.
		codTransportadora = linha[1 + nc];
		codVeiculo = linha[2 + nc];
	}
}
