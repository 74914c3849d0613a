/*
 * Parses a pipe-delimited line of record type 014 into a payment-term code, an order grouping and
 * a minimum value. The setters allow the same fields to be filled directly instead. Each parse
 * clears the fields before reading the columns in order.
 */
package br.com.calleria.dto;

public class PrazosPagAgrupamentoBase {

	private String codPrazoPag;
	private String agrupamentoPedido;

	private double valorMinimo;

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public void setCodPrazoPag(String codPrazoPag) {
		this.codPrazoPag = codPrazoPag;
	}

	public String getAgrupamentoPedido() {
		return agrupamentoPedido;
	}

	public void setAgrupamentoPedido(String agrupamentoPedido) {
		this.agrupamentoPedido = agrupamentoPedido;
	}

	public double getValorMinimo() {
		return valorMinimo;
	}

	public void setValorMinimo(double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}

	/**
	 * Resets the fields to their defaults, so a parse that fails leaves only the columns read
	 * before the error set.
	 */
	private void setAtributosNull() {
		codPrazoPag = null;
		agrupamentoPedido = null;
		valorMinimo = 0;
	}

	public void setAtributos(String registro) throws Exception {
		setAtributosNull();
		String[] colunas = registro.split("\\|", -1);
		// Four columns put the type at index 0; five put it at index 1 after a skipped leading
		// column. A five-column line that starts with 014 is refused as a count error.
		if (colunas.length == 4 || colunas.length == 5) {
			int i = 0;
			if (colunas.length == 5 && colunas[i].equals("014")) {
				throw new Exception("PrazosPagAgrupamentoBase: quantidade de colunas inválida!\n" + registro);
			}
			if (colunas.length != 4)
				i++;
			if (!colunas[i].equals("014"))
				throw new Exception("PrazosPagAgrupamentoBase: tipo de registro inválido!\n" + registro);
			codPrazoPag = colunas[++i];
			agrupamentoPedido = colunas[++i];
			// Double.parseDouble reads the last column, e.g. 014|P1|G1|250.00 gives 250.0. Empty
			// or non-numeric text throws NumberFormatException after both codes are already
			// stored.
			valorMinimo = Double.parseDouble(colunas[++i]);
		} else
			throw new Exception("PrazosPagAgrupamentoBase: quantidade de colunas inválida!\n" + registro);

	}

}
