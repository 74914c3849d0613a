/*
 * Checked exception with an optional message and no extra state.
 */
package br.com.calleria.exceptions;

public class AppPdfNotFoundException extends Exception {

    public AppPdfNotFoundException() {
    }

    public AppPdfNotFoundException(String message) {
        super(message);
    }
}
