package br.com.calleria.dto;

/**
 * Carrier parsed from record type 024. The layout's razao social column is stored in descricao.
 */
public class TransportadorasBase
{
	private String codTransportadora;
	private String descricao;

	private void setAtributosNull()
	{
		codTransportadora = null;
		descricao = null;
	}

	/*
	 * Layout de importacao para transportadoras (registro 024)
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - Codigo Transportadora [10] OBRIGATORIO
	 * 2 - Razao Social [40] OPCIONAL
	 */

	public void setAtributos(String linhaRegistro) throws Exception
	{
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		// Three columns, or four with a leading extra. Four columns that start with 024 carry a
		// trailing extra and are rejected.
		if ((linha.length != 3 && linha.length != 4) || (linha.length == 4 && linha[0].equals("024")))
			throw new Exception("TransportadorasBase: quantidade de colunas inválida!\n" + linhaRegistro);

		int nc = (linha.length == 3 ? 0 : 1);
		if (!linha[nc].equals("024")) throw new Exception("TransportadorasBase: tipo de registro inválido!\n" + linhaRegistro);
		codTransportadora = linha[1 + nc];
		// Because split uses -1, an empty last column yields "" rather than an index error.
		descricao = linha[2 + nc];
	}

	/**
	 * @return the codTransportadora
	 */
	public String getCodTransportadora() {
		return codTransportadora;
	}

	/**
	 * @param codTransportadora the codTransportadora to set
	 */
	public void setCodTransportadora(String codTransportadora) {
		this.codTransportadora = codTransportadora;
	}

	/**
	 * @return the descricao
	 */
	public String getDescricao() {
		return descricao;
	}

	/**
	 * @param descricao the descricao to set
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
