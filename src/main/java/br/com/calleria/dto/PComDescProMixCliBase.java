/*
 * Bean for one client-restriction row, filled either by setters or by parsing a pipe-separated
 * line with setAtributos.
 */
package br.com.calleria.dto;

/**
 * Client a mix is restricted to, record "307" (TB_PCOM_DESCPROMIX_CLI).
 */
public class PComDescProMixCliBase {

	private String codPcomDescProMix;
	private String codCliente;

	public String getCodPcomDescProMix() {
		return codPcomDescProMix;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodPcomDescProMix(String codPcomDescProMix) {
		this.codPcomDescProMix = codPcomDescProMix;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	private void setAtributosNull() {
		codPcomDescProMix = null;
		codCliente = null;
	}

	/**
	 * Fills the fields from one "307" line: codPcomDescProMix | codCliente. An UPDATE line carries one more column before the
	 * record type. Numbers use a dot as decimal separator and only "1" is true.
	 */
	public void setAtributos(String linha) throws Exception {
		// Clearing first means that when a check below throws, the object holds nulls rather than
		// values from the line parsed before.
		setAtributosNull();

		// The limit -1 keeps trailing empty columns, so "307|M1|" gives three columns with an
		// empty codCliente instead of two columns and a rejection.
		String[] colunas = linha.split("\\|", -1);
		int indice = 0;

		// A four-column line whose first column is "307" has one data column too many and is
		// refused, while "X|307|M1|C9" passes with the record type at index 1.
		if ((colunas.length != 3 && colunas.length != 4) || (colunas.length == 4 && colunas[0].equals("307")))
			throw new Exception("PComDescProMixCliBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		if (colunas.length == 4)
			indice = 1;

		if (!colunas[indice].equals("307"))
			throw new Exception("PComDescProMixCliBase: tipo de registro inv\u00E1lido!\n" + linha);

		codPcomDescProMix = colunas[indice + 1];
		codCliente = colunas[indice + 2];
	}

}
