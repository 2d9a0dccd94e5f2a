/*
 * Carries the same drawing options as DisplaySettings, with the same defaults, string color
 * parsing and scrub bar index mapping, but without the arrow style or a copy constructor. The two
 * classes share no code, so a change to the parsing, the defaults or the index mapping in one has
 * to be repeated in the other to keep their behavior matched.
 */
package bravabex.models.widgets.helpers;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplaySettingsBarGraph {
	private Color color = Color.decode("#000000"); // default color
	private Color clickColor = Color.decode("#FAAFBE"); // default click color
	private Color errorColor = Color.decode("#FFFF00"); // default error color
	private double pointSize = 1.5; // default point size
	private double lineWidth = 1.5; // default line width
	private int horizLineLength = 50; // default horiz line length
	private boolean isScaled = false; // default scaled boolean
	private String scaleUnit = ""; // default scale unit
	private boolean hideTime = false; // show time by default
	private String scrubBarLocation = "overlay"; // scrub bar overlays by default
	/**
	 * Both time colors have no default and read as null until one of their setters is called.
	 */
	private Color timeTextColor = null; // time text color
	private Color timeBgColor = null; // time bg color
	private boolean changeOrigin = false;

	public Color getColor() {
		return color;
	}

	/**
	 * Text starting with rgba is handled by decodeRGBA, and other text goes to Color.decode, which
	 * throws NumberFormatException on input it cannot read, such as red.
	 */
	public void setColor(String color) {
		if (color.startsWith("rgba")) {
			this.color = decodeRGBA(color);
		} else this.color = Color.decode(color);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getClickColor() {
		return clickColor;
	}

	public void setClickColor(String clickColor) {
		if (clickColor.startsWith("rgba")) {
			this.clickColor = decodeRGBA(clickColor);
		} else this.clickColor = Color.decode(clickColor);
	}

	public void setClickColor(Color clickColor) {
		this.clickColor = clickColor;
	}

	public Color getErrorColor() {
		return errorColor;
	}

	public void setErrorColor(String errorColor) {
		if (errorColor.startsWith("rgba")) {
			this.errorColor = decodeRGBA(errorColor);
		} else this.errorColor = Color.decode(errorColor);
	}

	public void setErrorColor(Color errorColor) {
		this.errorColor = errorColor;
	}

	public double getPointSize() {
		return pointSize;
	}

	public void setPointSize(double pointSize) {
		this.pointSize = pointSize;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getHorizLineLength(){
		return horizLineLength;
	}

	public void setHorizLineLength(int horizLineLength) {
		this.horizLineLength = horizLineLength;
	}

	public boolean isScaled() {
		return isScaled;
	}

	public void setScaled(boolean isScaled) {
		this.isScaled = isScaled;
	}

	public String getScaleUnit() {
		return scaleUnit;
	}

	public void setScaleUnit(String scaleUnit) {
		this.scaleUnit = scaleUnit;
	}

	public boolean isHideTime() {
		return hideTime;
	}

	public void setHideTime(boolean hideTime) {
		this.hideTime = hideTime;
	}

	public String getScrubBarLocation() {
		return scrubBarLocation;
	}

	/**
	 * Only below gives 1; overlay and any unknown string give 0 through the default label, and a
	 * null string makes the switch throw NullPointerException.
	 */
	public int getScrubBarLocationIndex() {
		switch (this.scrubBarLocation) {
			default:
			case "overlay":
				return 0;

			case "below":
				return 1;
		}
	}

	public void setScrubBarLocation(String scrubBarLocation) {
		this.scrubBarLocation = scrubBarLocation;
	}

	/**
	 * 1 selects below, and every other value, including negative ones, resets the location to
	 * overlay.
	 */
	public void setScrubBarLocationFromIndex(int index) {
		switch (index) {
			case 0:
			default:
				this.scrubBarLocation = "overlay";
				break;

			case 1:
				this.scrubBarLocation = "below";
				break;
		}
	}

	public Color getTimeTextColor() {
		return timeTextColor;
	}

	public void setTimeTextColor(String textColor) {
		if (textColor.startsWith("rgba")) {
			this.timeTextColor = decodeRGBA(textColor);
		} else this.timeTextColor = Color.decode(textColor);
	}

	public void setTimeTextColor(Color textColor) {
		this.timeTextColor = textColor;
	}

	public Color getTimeBgColor() {
		return timeBgColor;
	}

	public void setTimeBgColor(String bgColor) {
		if (bgColor.startsWith("rgba")) {
			this.timeBgColor = decodeRGBA(bgColor);
		} else this.timeBgColor = Color.decode(bgColor);
	}

	public void setTimeBgColor(Color bgColor) {
		this.timeBgColor = bgColor;
	}

	public boolean isChangeOrigin() {
		return changeOrigin;
	}

	public void setChangeOrigin(boolean changeOrigin) {
		this.changeOrigin = changeOrigin;
	}

	/**
	 * For rgba(10,20,30,1) this gives red 10, green 20, blue 30 and alpha 1 × 255 = 255, while an
	 * alpha of .25 gives 63.75, truncated to 63. Text that does not match the pattern gives null,
	 * and the setter stores that null.
	 */
	private Color decodeRGBA(String rgbaColor) {
		Pattern colorPattern = Pattern.compile( "rgba\\((\\d+),\\s*(\\d+),\\s*(\\d+),\\s*(\\d*\\.?\\d+)\\)" );
		Matcher matcher = colorPattern.matcher( rgbaColor );
		if( matcher.find() ) {
			int r = Integer.parseInt( matcher.group( 1 ) );
			int g = Integer.parseInt( matcher.group( 2 ) );
			int b = Integer.parseInt( matcher.group( 3 ) );
			int a = (int)(Double.parseDouble( matcher.group( 4 ) ) * 255);

			final Color color = new Color( r, g, b, a );
			return color;
		}

		return null;
	}
}
