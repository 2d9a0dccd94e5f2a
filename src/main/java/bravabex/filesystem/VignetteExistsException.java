/*
 * Checked exception that FileSystemStructure throws when a target folder or file already exists
 * and overwrite is false.
 */
package bravabex.filesystem;

public class VignetteExistsException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public VignetteExistsException() {
		super();
	}
	
	public VignetteExistsException(String message) {
		super(message);
	}
}
