package bravabex.filesystem;

/**
 * This exception serves to alert if the first page of the vignette is not specified when trying to save the vignette. 
 *
 */
public class VignetteHeadPageNotSpecifiedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Use this exception to indicate if the first page of the vignette is not specified when trying to save the vignette.
	 */
	public VignetteHeadPageNotSpecifiedException() {
		// The message is fixed. PageSorter.sortPages throws this when the vignette has no head
		// page.
		super("The first page of the vignette has not been specified.");
	}
}
