/*
 * Checked exception with no fields or message of its own.
 */
package bravabex.filesystem;

public class VignetteSerializerException extends Exception {
	private static final long serialVersionUID = 1L;

}
