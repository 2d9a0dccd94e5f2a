package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Video source: the file name in the vignette with its mime type, and the file it comes from.
 */
public class VideoSource implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose private String source;
	@Expose private String type;

	/**
	 * This is read from JSON but never written, since serialize is false.
	 */
	@Expose(serialize=false) private String sourceFilePath;

	/**
	 * Constructor to build a video source object
	 */
	public VideoSource(){
		super();
		sourceFilePath = "";
		source = "";
		type = "";
	}

	/**
	 * Constructor to build a video source object
	 * @param sourceFilePath
	 * @param source
	 * @param type
	 */
	public VideoSource(String sourceFilePath, String source, String type){
		super();
		this.sourceFilePath = sourceFilePath;
		this.source = source;
		this.type = type;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the mime type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the source file path
	 */
	public String getSourceFilePath() {
		return sourceFilePath;
	}
}
