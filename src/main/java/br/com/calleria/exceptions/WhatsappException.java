/*
 * Checked exception that adds one immutable title to the standard message.
 */
package br.com.calleria.exceptions;

/**
 * Checked exception of sharing through WhatsApp (or another app): the message and the title of
 * the alert that shows it to the user.
 */
public class WhatsappException extends Exception {

	/**
	 * Final and set only by the constructor; it is null if the caller passes null.
	 */
	private final String title;

	public WhatsappException(String message, String title) {
		super(message);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
