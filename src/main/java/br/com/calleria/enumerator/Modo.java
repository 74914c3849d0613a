/*
 * Declares three plain constants, NOVO, ALTERAR and VISUALIZAR, with no data or behaviour.
 */
package br.com.calleria.enumerator;

public enum Modo {
    NOVO,
    ALTERAR,
    VISUALIZAR
}
