/*
 * Tests the vignette preview server through BusinessLogic, using a saved vignette from
 * VignetteFileSystemImplTest.savedVignette served on a loopback port and read over HTTP. It checks
 * that a port already in use makes startup fail, that a stopped server can start again on the same
 * port, that previewing again replaces a running server, that the player script is served, that
 * files are read as they are on disk at request time, and that an unsaved vignette is refused. The
 * finally block stops the preview so the port is released even when an assertion fails.
 */
package bravabex.preview.grizzly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bravabex.bll.BusinessLogic;
import bravabex.filesystem.VignetteFileSystemImplTest;
import bravabex.preview.VignetteServerException;

class VignetteServerImplTest {

	private static final String HOST = "127.0.0.1";

	/**
	 * Reads the whole response as UTF-8 text; try-with-resources closes the stream after each
	 * request.
	 */
	private static String get(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void previewServesTheSavedVignetteAgainAfterAStop(@TempDir File folder) throws Exception {
		BusinessLogic logic = VignetteFileSystemImplTest.savedVignette(folder);
		int port;
		// Port 0 lets the system pick a free port; the socket stays bound while the failing start
		// is tried, then closes so the same port is free for the server.
		try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName(HOST))) {
			port = free.getLocalPort();
			// The port is taken, so the server cannot start.
			assertThrows(VignetteServerException.class,
					() -> logic.previewVignette(logic.getVignetteDirectory(), HOST, free.getLocalPort()));
		}
		try {
			// Two start/stop rounds on the same port show that stopping releases the port.
			for (int i = 0; i < 2; i++) {
				logic.previewVignette(logic.getVignetteDirectory(), HOST, port);
				URL url = logic.getPreviewURL();
				assertEquals("http://" + HOST + ":" + port + "/v/", url.toString());
				assertTrue(get(new URL(url, "index.json")).contains("\"next_page\""));
				assertTrue(get(new URL(url, "page/Intro.json")).contains("\"#slot-2\""));
				logic.stopVignettePreview();
			}
			// Previewing while a server runs replaces it, and a file changed meanwhile is served
			// as it is now.
			logic.previewVignette(logic.getVignetteDirectory(), HOST, port);
			logic.previewVignette(logic.getVignetteDirectory(), HOST, port);
			// The player that v/index.html loads is served with it, and it reads index.json.
			assertTrue(get(logic.getPreviewURL()).contains("../framework/vignette.js"));
			// Resolving ../framework/vignette.js against .../v/ gives /framework/vignette.js, the
			// path the page refers to.
			assertTrue(get(new URL(logic.getPreviewURL(), "../framework/vignette.js")).contains("index.json"));
			File text = new File(logic.getVignetteDirectory(), "v/resources/Text/Widget_Intro-2.html");
			URL textUrl = new URL(logic.getPreviewURL(), "resources/Text/Widget_Intro-2.html");
			assertEquals("<p>Hello</p>", get(textUrl));
			// The file is rewritten between two requests, so the second response proves it is read
			// fresh rather than cached.
			Files.writeString(text.toPath(), "<p>Changed</p>");
			assertEquals("<p>Changed</p>", get(textUrl));
		} finally {
			logic.stopVignettePreview();
		}

		// The port is free again here, so the failure can only come from the vignette never having
		// been saved.
		BusinessLogic unsaved = new BusinessLogic();
		unsaved.newVignette();
		assertThrows(VignetteServerException.class,
				() -> unsaved.previewVignette(unsaved.getVignetteDirectory(), HOST, port));
	}
}
