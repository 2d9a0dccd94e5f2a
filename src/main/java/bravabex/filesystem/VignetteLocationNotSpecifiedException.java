package bravabex.filesystem;

/**
 * This exception serves to alert if the vignette's defaultPath is not specified when its index file must be located.
 * In this case, a SaveAs operation should be used instead of a normal Save.
 *
 */
public class VignetteLocationNotSpecifiedException extends Exception {
	/**
	 * Only the default constructor exists, so the exception carries no message.
	 */
	private static final long serialVersionUID = 1L;
}
