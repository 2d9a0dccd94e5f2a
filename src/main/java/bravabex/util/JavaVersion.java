package bravabex.util;

/**
 * Checks that the running Java is at least the one the studio is built for.
 */
public class JavaVersion {

	/**
	 * The oldest Java release the studio runs on (its preview server needs Java 17).
	 */
	public static final int REQUIRED_VERSION = 17;

	/**
	 * @throws UnsupportedOperationException when the running Java is older than REQUIRED_VERSION
	 */
	public static void checkVersion() {
		int running = Runtime.version().feature();
		if (running < REQUIRED_VERSION) {
			throw new UnsupportedOperationException("Vignette Studio needs Java " + REQUIRED_VERSION
					+ " or newer, but runs on Java " + running);
		}
	}
}
