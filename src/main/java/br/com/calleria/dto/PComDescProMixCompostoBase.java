/*
 * Bean pairing two mix codes, filled by setters or parsed from one pipe-separated line by
 * setAtributos.
 */
package br.com.calleria.dto;

/**
 * Two mixes whose quantities are added together, record "308" (TB_PCOM_DESCPROMIX_COMP).
 */
public class PComDescProMixCompostoBase {

	private String codPcomDescProMix1;
	private String codPcomDescProMix2;

	public String getCodPcomDescProMix1() {
		return codPcomDescProMix1;
	}

	public String getCodPcomDescProMix2() {
		return codPcomDescProMix2;
	}

	public void setCodPcomDescProMix1(String codPcomDescProMix1) {
		this.codPcomDescProMix1 = codPcomDescProMix1;
	}

	public void setCodPcomDescProMix2(String codPcomDescProMix2) {
		this.codPcomDescProMix2 = codPcomDescProMix2;
	}

	private void setAtributosNull() {
		codPcomDescProMix1 = null;
		codPcomDescProMix2 = null;
	}

	/**
	 * Fills the fields from one "308" line: codPcomDescProMix1 | codPcomDescProMix2. An UPDATE line carries one more column before the
	 * record type. Numbers use a dot as decimal separator and only "1" is true.
	 */
	public void setAtributos(String linha) throws Exception {
		// Resetting both codes first leaves nulls, not the previous line's values, if a check
		// below throws.
		setAtributosNull();

		String[] colunas = linha.split("\\|", -1);
		int indice = 0;

		// Three columns is the plain form and four the UPDATE form. A four-column line starting
		// with "308" is refused as one column too long.
		if ((colunas.length != 3 && colunas.length != 4) || (colunas.length == 4 && colunas[0].equals("308")))
			throw new Exception("PComDescProMixCompostoBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		// With four columns the record type moves to index 1, so every later read shifts by one.
		if (colunas.length == 4)
			indice = 1;

		if (!colunas[indice].equals("308"))
			throw new Exception("PComDescProMixCompostoBase: tipo de registro inv\u00E1lido!\n" + linha);

		// Both codes are taken as raw text: an empty column gives an empty string, and nothing
		// checks that the two codes differ.
		codPcomDescProMix1 = colunas[indice + 1];
		codPcomDescProMix2 = colunas[indice + 2];
	}

}
