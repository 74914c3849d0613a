/*
 * Parses a type-205 pipe-delimited record that pairs a promotion code with a client code. With no
 * setters, setAtributos is the only way to fill the fields. It resets them, accepts three columns
 * or four with one extra leading column, checks the type, then reads the promotion and then the
 * client.
 */
package br.com.calleria.dto;

public class PComPromoClienteCliBase {

	private String codPromo;
	private String codCliente;

	public String getCodPromo() {
		return codPromo;
	}

	public String getCodCliente() {
		return codCliente;
	}

	private void setAtributosNull() {

		codCliente = codPromo = null;
	}

	public void setAtributos(String linha) throws Exception {

		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 3 && vetorLinha.length != 4) || (vetorLinha.length == 4 && vetorLinha[indice++].equals("205")))
			throw new Exception("PComPromoClienteCliBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		if (!vetorLinha[indice].equals("205"))
			throw new Exception("PComPromoClienteCliBase: tipo de registro inv\u00E1lido!\n" + linha);

		indice++;

		codPromo = vetorLinha[indice++];

		codCliente = vetorLinha[indice];

	}
}
