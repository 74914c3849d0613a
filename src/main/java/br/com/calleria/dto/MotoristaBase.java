/*
 * Parses one pipe-delimited record of type 027 into a driver code and a description. setAtributos
 * clears the fields, then checks the column count and type before it assigns anything.
 */
package br.com.calleria.dto;

public class MotoristaBase {

	// 027
	private String codMotorista;
	private String descricao;

	public String getCodMotorista() {
		return codMotorista;
	}

	public String getDescricao() {
		return descricao;
	}
	
	private void setAtributosNull() {
		this.codMotorista = null;
		this.descricao = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		if ( ((lDados.length != 3) && (lDados.length != 4)) || ((lDados.length == 4) && (lDados[0].equals("027")))) {
			throw new Exception("MotoristaBase: quantidade de colunas inválida!\n" +
											lDadosRegistro);
		}
		// with 4 columns the record type follows a leading column
		if (lDados.length == 4) {
			index++;
		}
		if ( !lDados[index++].equals("027") ) {
			throw new Exception("MotoristaBase: tipo de registro inválido!\n" + 
											lDadosRegistro);
		}
		
		// At this point index is 1 with 3 columns or 2 with 4, so both layouts read the same two
		// data columns.
		this.codMotorista = lDados[index++];
		this.descricao = lDados[index++];
	}

}
