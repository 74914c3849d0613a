/*
 * Parses a pipe-delimited line of record type 900 into a payment-term code and an
 * order-classification code. Both fields are cleared before each parse and can only be read
 * through the getters.
 */
package br.com.calleria.dto;

public class PrazoPagClasPedBase {

	private String codPrazoPag;
	private String codClassificacaoPed;

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public String getCodClassificacaoPed() {
		return codClassificacaoPed;
	}

	private void setAtributosNull() {
		codPrazoPag = null;
		codClassificacaoPed = null;
	}

	public void setAtributos(String registro) throws Exception {
		setAtributosNull();
		String[] colunas = registro.split("\\|", -1);
		// Accepts 3 columns (the type and two codes), or 4 columns with the first one skipped. A
		// 4-column line that starts with 900 is rejected as a count error.
		if (colunas.length == 3 || colunas.length == 4) {
			int i = 0;
			if (colunas.length == 4 && colunas[i].equals("900")) {
				throw new Exception("PrazoPagClasPedBase: quantidade de colunas inválida!\n" + registro);
			}
			if (colunas.length != 3)
				i++;
			if (!colunas[i].equals("900"))
				throw new Exception("PrazoPagClasPedBase: tipo de registro inválido!\n" + registro);
			codPrazoPag = colunas[++i];
			codClassificacaoPed = colunas[++i];
		} else
			throw new Exception("PrazoPagClasPedBase: quantidade de colunas inválida!\n" + registro);
	}

}
