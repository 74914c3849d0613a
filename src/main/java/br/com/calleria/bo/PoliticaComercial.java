/*
 * Enumerates commercial policies, each carrying a fixed integer code; TODAS uses -1, the rest run
 * 0 through 6.
 */
package br.com.calleria.bo;

public enum PoliticaComercial {

	TODAS(-1),
	NORMAL(0), 
	PROMOCAO_POR_PERIODO(1), 
	DESCONTO_PROGRESSIVO_MIX(2), 
	DESCONTO_PROGESSIVO(3), 
	PROMOCAO_CLIENTE(4), 
	DESCONTO_PROGRESSIVO_MIX_CASASDA(5),
	BONIFICACAO(6);
	
	private int codigo;

	private PoliticaComercial(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return this.codigo;
	}
	
}
