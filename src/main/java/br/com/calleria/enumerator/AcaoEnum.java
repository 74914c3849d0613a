/*
 * Holds the same three constants as Acao, but as a distinct type that cannot be assigned to or
 * from Acao.
 */
package br.com.calleria.enumerator;

public enum AcaoEnum {
    DEFAULT,
    BUSCA,
    FILTRO
}
