/*
 * Bean linking one product code to one mix code, parsed by setAtributos from a pipe-separated line
 * or filled by setters.
 */
package br.com.calleria.dto;

/**
 * Product taking part in a mix, record "302" (TB_PCOM_DESCPROMIX_PROD).
 */
public class PComDescProMixProdBase {

	private String codDescProMix;
	private String codProduto;

	public String getCodDescProMix() {
		return codDescProMix;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodDescProMix(String codDescProMix) {
		this.codDescProMix = codDescProMix;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	private void setAtributosNull() {
		codDescProMix = null;
		codProduto = null;
	}

	/**
	 * Fills the fields from one "302" line: codDescProMix | codProduto. An UPDATE line carries one more column before the
	 * record type. Numbers use a dot as decimal separator and only "1" is true.
	 */
	public void setAtributos(String linha) throws Exception {
		// Clearing first leaves nulls if a check below throws, instead of the codes from the line
		// parsed before.
		setAtributosNull();

		// With limit -1 a trailing empty product column still counts, so "302|M1|" is accepted
		// with an empty codProduto.
		String[] colunas = linha.split("\\|", -1);
		int indice = 0;

		// In a four-column line the first column is the extra UPDATE column; if that column is
		// "302" instead, the line is refused.
		if ((colunas.length != 3 && colunas.length != 4) || (colunas.length == 4 && colunas[0].equals("302")))
			throw new Exception("PComDescProMixProdBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		if (colunas.length == 4)
			indice = 1;

		if (!colunas[indice].equals("302"))
			throw new Exception("PComDescProMixProdBase: tipo de registro inv\u00E1lido!\n" + linha);

		codDescProMix = colunas[indice + 1];
		codProduto = colunas[indice + 2];
	}

}
