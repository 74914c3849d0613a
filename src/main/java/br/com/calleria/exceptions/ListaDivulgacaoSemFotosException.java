/*
 * Checked exception with an optional message; it has no fields of its own.
 */
package br.com.calleria.exceptions;

public class ListaDivulgacaoSemFotosException extends Exception {

	public ListaDivulgacaoSemFotosException() {
	}

	public ListaDivulgacaoSemFotosException(String message) {
		super(message);
	}
}
