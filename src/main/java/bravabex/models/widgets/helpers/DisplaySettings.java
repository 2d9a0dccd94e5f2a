/*
 * Holds a widget's drawing options: colors, point size, line width, scaling, time display, scrub
 * bar position and arrow style, each starting from its field default. Every color has two setters,
 * one taking a java.awt.Color and one taking a string; strings starting with rgba go through
 * decodeRGBA, and any other string goes through Color.decode. The scrub bar position is stored as
 * a string, but it can also be read and written as a list index through a fixed two-way mapping.
 * The copy constructor copies every field one by one.
 */
package bravabex.models.widgets.helpers;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplaySettings {
	/**
	 * toString gives the readable label for each constant, while name() still returns the raw
	 * constant name such as start_arrow.
	 */
	public enum ArrowOptions {
		start_arrow,
		end_arrow,
		both,
		none;

		@Override
		public String toString() {
			switch (this) {
				case start_arrow -> {
					return "Start arrow";
				}
				case end_arrow -> {
					return "End arrow";
				}
				case both -> {
					return "Both";
				}
				case none -> {
					return "None";
				}
			}
			// This line is not reached for the four constants, because each one has a case, but
			// the switch statement still needs a return after it.
			return "None";
		}
	}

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
	 * These two start as null, unlike the other colors, so their getters return null until a
	 * setter runs.
	 */
	private Color timeTextColor = null; // time text color
	private Color timeBgColor = null; // time bg color
	private boolean changeOrigin = false;
	private ArrowOptions arrowOptions = ArrowOptions.none; // start, end, both or no arrows

	public DisplaySettings() {
	}

	/**
	 * Color and String references are shared, not cloned, and any field added later has to be
	 * copied here too, or copies will quietly keep the default.
	 */
	public DisplaySettings(DisplaySettings s) {
		this.color = s.color;
		this.clickColor = s.clickColor;
		this.errorColor = s.errorColor;
		this.pointSize = s.pointSize;
		this.lineWidth = s.lineWidth;
		this.horizLineLength = s.horizLineLength;
		this.isScaled = s.isScaled;
		this.scaleUnit = s.scaleUnit;
		this.hideTime = s.hideTime;
		this.scrubBarLocation = s.scrubBarLocation;
		this.timeTextColor = s.timeTextColor;
		this.timeBgColor = s.timeBgColor;
		this.changeOrigin = s.changeOrigin;
		this.arrowOptions = s.arrowOptions;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Color.decode accepts forms such as #RRGGBB or 0xRRGGBB and throws NumberFormatException for
	 * other text; a null string throws on startsWith before either branch runs.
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
	 * overlay maps to 0 and below maps to 1; any other string falls into the default label placed
	 * before overlay and gives 0, and a null location throws in the string switch.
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
	 * This is the inverse of getScrubBarLocationIndex: 1 gives below, while 0 and any other index,
	 * for example -1 or 5, give overlay.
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

	public void setArrowOptions(ArrowOptions options) {
		this.arrowOptions = options;
	}

	public ArrowOptions getArrowOptions() {
		return arrowOptions;
	}

	/**
	 * Pulls four numbers out of text such as rgba(255, 128, 0, 0.5): the first three become red,
	 * green and blue, and the alpha fraction is multiplied by 255 and truncated, so 0.5 gives 127.
	 * find() lets the pattern sit anywhere in the string, spaces are matched only after commas,
	 * and a component over 255 makes the Color constructor throw IllegalArgumentException. With no
	 * match it returns null, which the calling setter stores.
	 */
	private Color decodeRGBA(String rgbaColor) {
		Pattern colorPattern = Pattern.compile( "rgba\\((\\d+),\\s*(\\d+),\\s*(\\d+),\\s*(\\d*\\.?\\d+)\\)" );
		Matcher matcher = colorPattern.matcher( rgbaColor );
		if( matcher.find() )
		{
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
