/*
 * Parses one pipe-delimited record of type 305 into two string codes, which the getters return
 * after setAtributos runs.
 */
package br.com.calleria.dto;

public class PComDescProMixTab {
		
	private String codPcomDescProMix;
	private String codTabelaPreco;
		
	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}	
		
	public String getCodPcomDescProMix() {
		return codPcomDescProMix;
	}

	private void setAtributosNull() {
		codPcomDescProMix = null;
		codTabelaPreco = null;
	}
	
	public void setAtributos(String linha) throws Exception {
		int indexReg = 0;
		// Clearing first means a rejected line leaves both fields null rather than holding the
		// previous line's values.
		setAtributosNull();
		
		// The -1 limit keeps trailing empty columns, so "305|A|" gives three columns with an empty
		// table code.
		String[] atributos = linha.split("\\|", -1);
		
		int qtdRegistros = 3;
		// A 4-column line whose first column is already 305 is rejected.
		if (atributos.length != qtdRegistros && atributos.length != 4 || atributos.length == 4 && atributos[0].equals("305"))
			throw new Exception("PComDescProMixTabBase: quantidade de colunas inválida!\n" + linha);
			
		// with 4 columns the record type follows a leading column
		if (atributos.length != qtdRegistros)
			indexReg = 1;
		
		if (!atributos[indexReg].equals("305"))
			throw new Exception("PComDescProMixTabBase: tipo de registro inválido!\n" + linha);
						
		codPcomDescProMix = atributos[indexReg + 1];
		codTabelaPreco = atributos[indexReg + 2];
		
	}
	
	
}
