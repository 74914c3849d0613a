/*
 * Checked exception with only a message constructor, so callers must catch or declare it.
 */
package br.com.calleria.exceptions;

/**
 * Checked exception raised when an item would take the order past the client's available credit.
 */
public class SemLimiteCreditoClienteException extends Exception {

	public SemLimiteCreditoClienteException(String message) {
		super(message);
	}
}
