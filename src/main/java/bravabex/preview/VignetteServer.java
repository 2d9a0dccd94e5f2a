package bravabex.preview;

import java.net.URL;

/**
 * Interface for a previewer server
 */
public interface VignetteServer {

	/**
	 * Every operation reports failure as VignetteServerException.
	 */
	public void start() throws VignetteServerException;

	public void stop() throws VignetteServerException;

	public void loadVignette(String filePath, String pageId, int port) throws VignetteServerException;

	// Returns the local URL of the loaded Vignette
	public URL getVignetteUrl() throws VignetteServerException;
}
