/*
 * Parses a type-304 pipe-delimited record into a product code, minimum quantity, percentage and
 * price-table code, and exposes them through read-only getters. setAtributos resets the fields,
 * accepts five columns or six with one extra leading column, checks the type, then reads the
 * columns left to right.
 */
package br.com.calleria.dto;

public class PComDescProPercBase {

	private String codProduto;
	private String codTabelaPreco;
	private Double percentual;
	private Double quantidadeMinima;

	public PComDescProPercBase() {
		super();
	}

	public String getCodProduto() {
		return codProduto;
	}

	public Double getQuantidadeMinima() {
		return quantidadeMinima;
	}

	public Double getPercentual() {
		return percentual;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	private void setAtributosNull() {
		codProduto = null;
		codTabelaPreco = null;
		// The numeric fields reset to zero, not null, so their getters return 0.0 after a reset or
		// after a parse that failed before reaching them.
		percentual = quantidadeMinima = 0d;
	}

	public void setAtributos(String linha) throws Exception {

		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 5 && vetorLinha.length != 6) || (vetorLinha.length == 6 && vetorLinha[indice++].equals("304")))
			throw new Exception("PComDescProPercBase: quantidade de colunas inv\u00E1lida!");

		if (!vetorLinha[indice].equals("304"))
			throw new Exception("PComDescProPercBase: tipo de registro inv\u00E1lido!");

		indice++;

		codProduto = vetorLinha[indice++];

		// Double.parseDouble throws NumberFormatException on an empty or non-numeric column and
		// expects a dot as decimal separator, as in "2.5". A failure here leaves codProduto set
		// and both numbers at zero.
		quantidadeMinima = Double.parseDouble(vetorLinha[indice++]);

		percentual = Double.parseDouble(vetorLinha[indice++]);

		codTabelaPreco = vetorLinha[indice];
	}
}
