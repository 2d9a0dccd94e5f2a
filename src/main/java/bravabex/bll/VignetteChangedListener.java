package bravabex.bll;

import bravabex.models.VignetteBuilder;

/**
 * This interface provides methods which a class should
 * implement when listening to vignette changes.
 *
 */
public interface VignetteChangedListener {

	/**
	 * This method is called when the vignette has changed state.
	 * 
	 * @param vBuilder The vignette builder containing the new vignette state.
	 */
	public void onVignetteChanged(VignetteBuilder vBuilder);
	
}
