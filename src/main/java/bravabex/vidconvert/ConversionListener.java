/*
 * Callbacks that a conversion reports to: progress as a current and a total amount, an error, and
 * the finish with its success, each naming the file.
 */
package bravabex.vidconvert;

import java.io.File;

public interface ConversionListener {

	public void onProgress(File f, Integer currentMs, Integer totalMs, boolean formatMp4);

	public void onError(File f, Exception e);

	public void onFinish(File f, Boolean success, boolean formatMp4);

}
