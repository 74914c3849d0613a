/*
 * Checked exception carrying only an optional message; callers must declare or catch it.
 */
package br.com.calleria.exceptions;

public class ListaDivulgacaoNotFoundException extends Exception {

	public ListaDivulgacaoNotFoundException() {
	}

	public ListaDivulgacaoNotFoundException(String message) {
		super(message);
	}
}
