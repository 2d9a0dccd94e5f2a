package bravabex.models.widgets.helpers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One input field of a login widget: its label, width, maximum length and input restriction
 * ("default", "letters", "numbers", "no_symbols" or "name"). A width or maximum length of 0
 * means unset.
 */
public class LoginField implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose private String label;
	@Expose private int width;
	@SerializedName("max_length")
	@Expose private int maxLength;
	@Expose private String restrict;

	public LoginField() {
		this("", 0, 0, "default");
	}

	public LoginField(String label, int width, int maxLength, String restrict) {
		this.label = label;
		this.width = width;
		this.maxLength = maxLength;
		this.restrict = restrict;
	}

	public String getLabel() {
		return label;
	}

	public int getWidth() {
		return width;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public String getRestrict() {
		return restrict;
	}
}
