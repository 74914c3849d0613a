/*
 * Checked exception, optionally with a message, that adds no fields beyond those of Exception.
 */
package br.com.calleria.exceptions;

public class ListaDivulgacaoNumeroMaximoProdutosException extends Exception {

	public ListaDivulgacaoNumeroMaximoProdutosException() {
	}

	public ListaDivulgacaoNumeroMaximoProdutosException(String message) {
		super(message);
	}
}
