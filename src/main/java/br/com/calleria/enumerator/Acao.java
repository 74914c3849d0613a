/*
 * Declares three plain constants, DEFAULT, BUSCA and FILTRO, with no data or behaviour.
 */
package br.com.calleria.enumerator;

public enum Acao {
    DEFAULT,
    BUSCA,
    FILTRO
}
