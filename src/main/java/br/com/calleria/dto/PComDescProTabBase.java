/*
 * Parses a type-306 pipe-delimited record that links a product code to a price-table code.
 * setAtributos resets both fields, accepts three columns or four with one extra leading column,
 * and checks the type. It then reads the product and then the table. On any validation error it
 * throws with the line appended, and both fields stay null.
 */
package br.com.calleria.dto;

public class PComDescProTabBase {

	private String codProduto;
	private String codTabelaPreco;

	public String getCodProduto() {
		return codProduto;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	private void setAtributosNull() {

		codTabelaPreco = codProduto = null;
	}

	public void setAtributos(String linha) throws Exception {

		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 3 && vetorLinha.length != 4) || (vetorLinha.length == 4 && vetorLinha[indice++].equals("306")))
			throw new Exception("PComDescProTabBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		// For example, "306|P1|T2" gives product P1 and table T2. "306|P1|T2|" splits into four
		// elements and, since its first column is "306", is rejected by the column check.
		if (!vetorLinha[indice].equals("306"))
			throw new Exception("PComDescProTabBase: tipo de registro inv\u00E1lido!\n" + linha);

		indice++;

		codProduto = vetorLinha[indice++];

		codTabelaPreco = vetorLinha[indice];
	}
}
