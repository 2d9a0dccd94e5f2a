/*
 * Checked exception with no fields or message of its own.
 */
package bravabex.models;

public class AlreadyConnectedCreditsException extends Exception {
	private static final long serialVersionUID = 1L;
}
