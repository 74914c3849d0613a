/*
 * Parses one pipe-delimited record of type 305 into a mix code and a price-table code.
 * setAtributos clears both fields first, checks the column count and the record type, then reads
 * the two columns in order. A line that fails either check throws with the line appended and
 * leaves both fields null.
 */
package br.com.calleria.dto;

public class PComDescProMixTabBase {

	private String codPcomDescProMix;
	private String codTabelaPreco;

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public String getCodPcomDescProMix() {
		return codPcomDescProMix;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	public void setCodPcomDescProMix(String codPcomDescProMix) {
		this.codPcomDescProMix = codPcomDescProMix;
	}

	private void setAtributosNull() {
		codPcomDescProMix = null;
		codTabelaPreco = null;
	}

	public void setAtributos(String linha) throws Exception {

		setAtributosNull();

		// A limit of -1 keeps trailing empty columns, so "305|X|" yields three elements and
		// passes, with codTabelaPreco set to an empty string.
		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 3 && vetorLinha.length != 4) || (vetorLinha.length == 4 && vetorLinha[indice++].equals("305")))
			throw new Exception("PComDescProMixTabBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		// With three columns the type sits at index 0. With four, the short-circuited indice++ in
		// the check above has already stepped past the extra column, and a four-column line whose
		// first column is itself "305" was rejected there. For example, "9|305|X|T1" reads X and
		// T1.
		if (!vetorLinha[indice].equals("305"))
			throw new Exception("PComDescProMixTabBase: tipo de registro inv\u00E1lido!\n" + linha);

		indice++;

		codPcomDescProMix = vetorLinha[indice++];

		codTabelaPreco = vetorLinha[indice];
	}
}
