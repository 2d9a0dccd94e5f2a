/*
 * Small static helpers for refreshing Swing components and taking file names from paths.
 */
package bravabex.util;

import java.awt.Component;
import java.io.File;

/**
 * 
 * Helper to different graphics needs
 * 
 */
public class UIHelper {

	public static void refreshComponent(Component comp) {
		comp.validate();
		comp.repaint();
	}

	/**
	 * Returns the text after the last platform separator. When there is none, lastIndexOf gives
	 * -1, so the whole string, for example "clip.mp4", is returned.
	 */
	public static String getFileNameFromPath(String filePath) {
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}
}
