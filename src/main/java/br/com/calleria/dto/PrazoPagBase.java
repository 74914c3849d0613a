/*
 * Holds one payment-term record parsed from a pipe-delimited text line. setAtributos first clears
 * every field, then fills the fields in column order, and the getters and setters expose the
 * result. The type column must read 003. Because each parse starts from the cleared state, the
 * same instance can be reused for line after line.
 */
package br.com.calleria.dto;

import java.io.Serializable;

public class PrazoPagBase implements Serializable {

	private String codPrazoPag;
	private String descricao;
	private double valorMinimoPedido;
	private int qtdMinimaItens;
	private double encargos;
	private int colunaPreco;
	private String parcelas;
	private boolean naoUsaLimiteCredito;

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public void setCodPrazoPag(String codPrazoPag) {
		this.codPrazoPag = codPrazoPag;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getValorMinimoPedido() {
		return valorMinimoPedido;
	}

	public void setValorMinimoPedido(double valorMinimoPedido) {
		this.valorMinimoPedido = valorMinimoPedido;
	}

	public int getQtdMinimaItens() {
		return qtdMinimaItens;
	}

	public void setQtdMinimaItens(int qtdMinimaItens) {
		this.qtdMinimaItens = qtdMinimaItens;
	}

	public double getEncargos() {
		return encargos;
	}

	public void setEncargos(double encargos) {
		this.encargos = encargos;
	}

	public int getColunaPreco() {
		return colunaPreco;
	}

	public void setColunaPreco(int colunaPreco) {
		this.colunaPreco = colunaPreco;
	}

	public String getParcelas() {
		return parcelas;
	}

	public void setParcelas(String parcelas) {
		this.parcelas = parcelas;
	}

	public boolean isNaoUsaLimiteCredito() {
		return naoUsaLimiteCredito;
	}

	public void setNaoUsaLimiteCredito(boolean naoUsaLimiteCredito) {
		this.naoUsaLimiteCredito = naoUsaLimiteCredito;
	}

	/**
	 * Restores the Java defaults so a reused instance keeps nothing from the previous line. If a
	 * later parse throws midway, the fields before the failing column stay set and the rest stay
	 * cleared.
	 */
	private void setAtributosNull() {
		codPrazoPag = null;
		descricao = null;
		valorMinimoPedido = 0;
		qtdMinimaItens = 0;
		encargos = 0;
		colunaPreco = 0;
		parcelas = null;
		naoUsaLimiteCredito = false;
	}

	public void setAtributos(String registro) throws Exception {
		setAtributosNull();
		// Limit -1 keeps trailing empty columns, so a line ending in | still counts its empty last
		// field toward the 9 or 10 expected.
		String[] colunas = registro.split("\\|", -1);
		if (colunas.length == 9 || colunas.length == 10) {
			int i = 0;
			// A 10-column line whose first column already reads 003 is refused as a column-count
			// error, because an extra column is only accepted in front of the type.
			if (colunas.length == 10 && colunas[i].equals("003")) {
				throw new Exception("PrazoPagBase: quantidade de colunas inválida!\n" + registro);
			}
			// For 10 columns the first column is skipped, putting the type at index 1 and the
			// fields at 2 to 9; for 9 columns the type is at index 0.
			if (colunas.length != 9)
				i++;
			if (!colunas[i].equals("003"))
				throw new Exception("PrazoPagBase: tipo de registro inválido!\n" + registro);
			codPrazoPag = colunas[++i];
			descricao = colunas[++i];
			// Each ++i advances one column; e.g. 003|A|B|100.5|2|0|1|30/60|1 gives
			// valorMinimoPedido 100.5. Non-numeric text throws NumberFormatException.
			valorMinimoPedido = Double.parseDouble(colunas[++i]);
			qtdMinimaItens = Integer.parseInt(colunas[++i]);
			encargos = Double.parseDouble(colunas[++i]);
			colunaPreco = Integer.parseInt(colunas[++i]);
			parcelas = colunas[++i];
			// Only the exact text 1 sets the flag; 0, empty or any other text leaves it false.
			naoUsaLimiteCredito = colunas[++i].equals("1");
		} else
			throw new Exception("PrazoPagBase: quantidade de colunas inválida!\n" + registro);
	}

}
