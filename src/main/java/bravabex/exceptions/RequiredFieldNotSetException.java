/*
 * Checked exception that can be built from a message, a message and a cause, or a cause alone,
 * each passed straight to Exception.
 */
package bravabex.exceptions;

public class RequiredFieldNotSetException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequiredFieldNotSetException(String message) {
		super(message);
	}
	
	public RequiredFieldNotSetException(String message, Throwable th) {
		super(message, th);
	}
	
	public RequiredFieldNotSetException(Throwable th) {
		super(th);
	}
}
