/*
 * Holds a customer code and a promoter code. They are filled either by parsing one pipe-delimited
 * record of type "110" in setAtributos or directly through the setters.
 */
package br.com.calleria.dto;

public class ClientePromotorBase {

	private String codCliente;
	private String codPromotor;

	private void setAtributosNull() {
		codCliente  = null;
		codPromotor = null;
	}

	public void setAtributos(String linha) throws Exception {
		setAtributosNull();

		String[] partes = linha.split("\\|", -1);

		if ((partes.length != 3) && (partes.length != 4)) {
			throw new Exception("ClientePromotorBase: quantidade de colunas inválida!\n" + linha);
		}

		int c = 0;
		if ((partes.length == 4) && (partes[0].equals("110"))) {
			throw new Exception("ClientePromotorBase: quantidade de colunas inválida!\n" + linha);
		} else {
			if (partes.length == 3) {
				c = 0;
			} else {
				c = 1;
			}

			// Only the exact text "110" passes; surrounding spaces, as in " 110", are not trimmed,
			// so the line fails.
			if (!partes[c].equals("110")) {
				throw new Exception("ClientePromotorBase: tipo de registro inválido!\n" + linha);
			}

			codCliente  = partes[c + 1];
			codPromotor = partes[c + 2];
		}
	}

	public String getCodCliente() {
		return codCliente;
	}

	/**
	 * The setters store values without any checks, so values set here skip the column and type
	 * validation that setAtributos applies.
	 */
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public String getCodPromotor() {
		return codPromotor;
	}

	public void setCodPromotor(String codPromotor) {
		this.codPromotor = codPromotor;
	}
}
