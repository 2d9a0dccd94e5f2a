package bravabex.util;

import java.awt.Color;

/**
 * Colour conversions shared by the graph forms.
 */
public class Colors {

	/**
	 * @return the colour as "#RRGGBB", the form that Color.decode reads back
	 */
	public static String toHexString(Color color) {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}
}
