/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package br.com.calleria.exceptions;

public class VendasRefitException extends RuntimeException {

    public VendasRefitException(String message) {
        super(message);
    }
}
