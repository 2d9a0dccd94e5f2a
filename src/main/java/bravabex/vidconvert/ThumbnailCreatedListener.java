/*
 * Callbacks for a thumbnail job: the image made for a media file, or the exception when it fails.
 */
package bravabex.vidconvert;

import java.awt.Image;
import java.io.File;

public interface ThumbnailCreatedListener {

	public void onThumbnailCreated(File mediaFile, Image thumb);

	public void onThumbnailFailure(Exception e);

}
