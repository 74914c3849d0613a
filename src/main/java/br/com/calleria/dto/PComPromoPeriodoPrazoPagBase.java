/*
 * Parses a type-216 pipe-delimited record that links a price table, a product and a payment-term
 * code; the class is Serializable with a fixed serialVersionUID. setAtributos resets the three
 * fields, checks the column count and the type, then reads the table, product and payment term in
 * order. A failed check throws without the line text in its message and leaves all three fields
 * null.
 */
package br.com.calleria.dto;

import java.io.Serializable;

public class PComPromoPeriodoPrazoPagBase implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codTabelaPreco;
	private String codProduto;
	private String codPrazoPag;

	public PComPromoPeriodoPrazoPagBase() {
		super();
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public void setCodPrazoPag(String codPrazoPag) {
		this.codPrazoPag = codPrazoPag;
	}

	private void setAtributosNull() {
		
		codTabelaPreco = codProduto = codPrazoPag = null;
	}
	
	public void setAtributos(String linha) throws Exception {

		setAtributosNull();
		
		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 4 && vetorLinha.length != 5) || (vetorLinha.length == 5 && vetorLinha[indice++].equals("203")))
			throw new Exception("PComPromoPeriodoPrazoPagBase: quantidade de colunas inv\u00E1lida!");

		// With four columns the type is read at index 0. For example, "216|T1|P1|30" yields table
		// T1, product P1 and payment term 30.
		if (!vetorLinha[indice].equals("216"))
			throw new Exception("PComPromoPeriodoPrazoPagBase: tipo de registro inv\u00E1lido!");

		indice++;

		codTabelaPreco = vetorLinha[indice++];

		codProduto = vetorLinha[indice++];

		codPrazoPag = vetorLinha[indice++];
	}
}
