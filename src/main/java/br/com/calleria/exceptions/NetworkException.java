/*
 * Checked exception that can only be built with a message string.
 */
package br.com.calleria.exceptions;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
