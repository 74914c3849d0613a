/*
 * Parses a pipe-delimited line of record type 904 into a payment-term code and a price-table code.
 * setAtributos clears both fields first, so a reused instance never mixes values from two lines.
 */
package br.com.calleria.dto;

public class PrazoPagTabelaPrecoBase {

	private String codPrazoPag;
	private String codTabelaPreco;

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	private void setAtributosNull() {
		codPrazoPag = null;
		codTabelaPreco = null;
	}

	public void setAtributos(String registro) throws Exception {
		setAtributosNull();
		String[] colunas = registro.split("\\|", -1);
		// Three columns put the type at index 0; four put it at index 1 and ignore the first, e.g.
		// X|904|P1|T1 yields P1 and T1. A 4-column line beginning with 904 fails.
		if (colunas.length == 3 || colunas.length == 4) {
			int i = 0;
			if (colunas.length == 4 && colunas[i].equals("904")) {
				throw new Exception("PrazoPagTabelaPrecoBase: quantidade de colunas inválida!\n" + registro);
			}
			if (colunas.length != 3)
				i++;
			if (!colunas[i].equals("904"))
				throw new Exception("PrazoPagTabelaPrecoBase: tipo de registro inválido!\n" + registro);
			codPrazoPag = colunas[++i];
			codTabelaPreco = colunas[++i];
		} else
			throw new Exception("PrazoPagTabelaPrecoBase: quantidade de colunas inválida!\n" + registro);
	}

}
