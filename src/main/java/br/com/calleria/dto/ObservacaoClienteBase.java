/*
 * Parses one pipe-delimited record of type 101 into a customer code, an int sequence number and an
 * observation text. setAtributos clears the fields, checks the column count and type, then assigns
 * the columns in order.
 */
package br.com.calleria.dto;

public class ObservacaoClienteBase {

	// 101
	private String codCliente;
	private int numero;
	private String observacao;

	public String getCodCliente() {
		return codCliente;
	}

	public int getNumero() {
		return numero;
	}

	public String getObservacao() {
		return observacao;
	}

	private void setAtributosNull() {
		this.codCliente = null;
		this.numero = 0;
		this.observacao = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// 4 columns are the type, code, number and text. 5 columns add a leading column, which
		// must not be "101".
		if ( ((lDados.length != 4) && (lDados.length != 5)) || ((lDados.length == 5) && (lDados[0].equals("101")))) {
			throw new Exception("ObservacaoClienteBase: quantidade de colunas inválida!\n" +
											lDadosRegistro);
		}
		// with 5 columns the record type follows a leading column
		if (lDados.length == 5) {
			index++;
		}
		if ( !lDados[index++].equals("101") ) {
			throw new Exception("ObservacaoClienteBase: tipo de registro inválido!\n" + 
											lDadosRegistro);
		}
		
		this.codCliente = lDados[index++];
		// An empty or non-integer number column throws NumberFormatException after codCliente was
		// already set, and observacao stays null.
		this.numero = Integer.parseInt(lDados[index++]);
		this.observacao = lDados[index++];
	}

}
