package bravabex.util;

/**
 * Tells which operating system the studio runs on, from the os.name system property.
 */
public class OsDetection {

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isMac() {
		return osName().startsWith("mac");
	}

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}
}
