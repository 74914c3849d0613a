/*
 * Checked exception carrying only an optional message; callers must declare or catch it.
 */
package br.com.calleria.exceptions;

public class ListaDivulgacaoSemProdutosException extends Exception {

	public ListaDivulgacaoSemProdutosException() {
	}

	public ListaDivulgacaoSemProdutosException(String message) {
		super(message);
	}
}
