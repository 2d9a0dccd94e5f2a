/*
 * Checked exception for the preview server operations, built from a message alone or from a
 * message together with its underlying cause.
 */
package bravabex.preview;

/**
 * VignetteServer Exception
 * 
 * Provide more info about VignetteServerException
 * 
 */
public class VignetteServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public VignetteServerException(String message) {
		super(message);
	}

	public VignetteServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
