/*
 * Declares two constants, TBO_GRUPOS_CLIENTES and TBP_CLIENTES_ROT_VISITA, carrying no data or
 * behaviour.
 */
package br.com.calleria.enumerator;

public enum AgrupamentoClientesEnum {

	TBO_GRUPOS_CLIENTES,
	TBP_CLIENTES_ROT_VISITA

}
