/*
 * Bean for one quantity-threshold step of a mix, parsed from a pipe-separated line by setAtributos
 * or filled by setters.
 */
package br.com.calleria.dto;

/**
 * Discount step of a mix: from the minimum quantity on, the percentage applies. Record "301" (TB_PCOM_DESCPROMIX_PERC).
 */
public class PComDescProMixPercBase {

	private String codDescProMix;
	private double quantidadeMinima;
	private double percentual;

	public String getCodDescProMix() {
		return codDescProMix;
	}

	public double getQuantidadeMinima() {
		return quantidadeMinima;
	}

	public double getPercentual() {
		return percentual;
	}

	public void setCodDescProMix(String codDescProMix) {
		this.codDescProMix = codDescProMix;
	}

	public void setQuantidadeMinima(double quantidadeMinima) {
		this.quantidadeMinima = quantidadeMinima;
	}

	public void setPercentual(double percentual) {
		this.percentual = percentual;
	}

	private void setAtributosNull() {
		codDescProMix = null;
		quantidadeMinima = 0;
		percentual = 0;
	}

	/**
	 * Fills the fields from one "301" line: codDescProMix | quantidadeMinima | percentual. An UPDATE line carries one more column before the
	 * record type. Numbers use a dot as decimal separator and only "1" is true.
	 */
	public void setAtributos(String linha) throws Exception {
		// Resets the two numbers to 0 as well as the code, so a failed parse leaves no values from
		// an earlier line.
		setAtributosNull();

		String[] colunas = linha.split("\\|", -1);
		int indice = 0;

		// Four columns is the plain form and five the UPDATE form. For example, "301|M1|10|5"
		// gives index 0 and "U|301|M1|10|5" gives index 1, while a five-column line starting with
		// "301" is refused.
		if ((colunas.length != 4 && colunas.length != 5) || (colunas.length == 5 && colunas[0].equals("301")))
			throw new Exception("PComDescProMixPercBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		if (colunas.length == 5)
			indice = 1;

		if (!colunas[indice].equals("301"))
			throw new Exception("PComDescProMixPercBase: tipo de registro inv\u00E1lido!\n" + linha);

		codDescProMix = colunas[indice + 1];
		// An empty column keeps the 0 set above. Text that is not a number makes
		// Double.parseDouble throw NumberFormatException, and by then codDescProMix is already
		// set.
		if (!colunas[indice + 2].equals("")) quantidadeMinima = Double.parseDouble(colunas[indice + 2]);
		if (!colunas[indice + 3].equals("")) percentual = Double.parseDouble(colunas[indice + 3]);
	}

}
