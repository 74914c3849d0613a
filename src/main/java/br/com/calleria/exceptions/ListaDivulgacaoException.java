/*
 * Checked exception with only a message constructor, so no cause is chained.
 */
package br.com.calleria.exceptions;

/**
 * Checked exception of the promotional-list screens whose message is meant for the user.
 */
public class ListaDivulgacaoException extends Exception {

	public ListaDivulgacaoException(String message) {
		super(message);
	}
}
