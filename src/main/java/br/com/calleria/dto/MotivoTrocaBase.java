/*
 * Parses one pipe-delimited record of type 019 into a reason code and a description. setAtributos
 * clears both fields, checks the column count and record type, then copies the columns in order.
 */
package br.com.calleria.dto;

public class MotivoTrocaBase {

	// 019
	private String codMotivoTroca;
	private String descricao;

	
	public String getCodMotivoTroca() {
		return codMotivoTroca;
	}
	public void setCodMotivoTroca(String codMotivoTroca) {
		this.codMotivoTroca = codMotivoTroca;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	private void setAtributosNull() {
		this.codMotivoTroca = null;
		this.descricao = null;		
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// The record has 3 columns (type, code, description) or 4 with one extra leading column.
		// Because split with limit -1 keeps trailing empties, "019|A|B|" also gives 4 columns; its
		// first column is 019, so it is rejected rather than read one column off.
		if ( ((lDados.length != 3) && (lDados.length != 4)) || ((lDados.length == 4) && (lDados[0].equals("019")))) {
			throw new Exception("MotivoTrocaBase: quantidade de colunas inválida!\n" +
											lDadosRegistro);
		}
		// with 4 columns the record type follows a leading column
		if (lDados.length == 4) {
			index++;
		}
		if ( !lDados[index++].equals("019") ) {
			throw new Exception("MotivoTrocaBase: tipo de registro inválido!\n" + 
											lDadosRegistro);
		}
		
		this.codMotivoTroca = lDados[index++];
		this.descricao = lDados[index++];
	}

}
