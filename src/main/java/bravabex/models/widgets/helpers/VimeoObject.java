package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A class to handle the vimeo video embedding
 *
 */
public class VimeoObject implements Serializable{

    /**
     * Changing this breaks Java deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * All three values, autoplay included, are kept as strings exactly as passed.
	 */
	@Expose private String vimeoid;
	@Expose private String vimeourl;
	@Expose private String autoplay;

	/**
	 * There is no no-argument constructor, so every instance is built with all three values.
	 */
	public VimeoObject(String id, String url, String autoplay){
		vimeoid = id;
		vimeourl = url;
		this.autoplay = autoplay;
	}
	

	/**
	 * @return the vimeoid
	 */
	public String getVimeoID() {
		return vimeoid;
	}

	/**
	 * @param vimeoID the vimeoid to set
	 */
	public void setVimeoID(String vimeoID) {
		this.vimeoid = vimeoID;
	}

	/**
	 * @return the vimeourl
	 */
	public String getVimeoURL() {
		return vimeourl;
	}

	/**
	 * @param vimeoURL the vimeourl to set
	 */
	public void setVimeoURL(String vimeoURL) {
		this.vimeourl = vimeoURL;
	}
	
	/**
	 * @return the autoplay
	 */
	public String getAutoplay() {
		return autoplay;
	}

	/**
	 * @param autoplay the autoplay to set
	 */
	public void setAutoplay(String autoplay) {
		this.autoplay = autoplay;
	}
	
}
