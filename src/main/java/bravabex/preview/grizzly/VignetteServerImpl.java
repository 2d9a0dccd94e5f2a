/*
 * Serves a vignette folder over HTTP with Grizzly. loadVignette checks and records the folder,
 * host and port, and stops any running server. start builds a new HttpServer from those values.
 * getVignetteUrl only formats the address, so it answers whether or not the server runs.
 * loadVignette must come before start; stop can be called at any time.
 */
package bravabex.preview.grizzly;

import bravabex.preview.VignetteServer;
import bravabex.preview.VignetteServerException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.http.server.StaticHttpHandler;

/**
 * Serves a saved vignette's folder as static files with Grizzly's HTTP server. Nothing is bound
 * until start().
 */
public class VignetteServerImpl implements VignetteServer {

	private HttpServer server;
	private String directory;
	private String host;
	private int port;

	@Override
	public void loadVignette(String directory, String host, int port) throws VignetteServerException {
		if (directory == null || !new File(directory).isDirectory()) {
			throw new VignetteServerException("Save the vignette before previewing");
		}
		// Stops a server bound to the old folder, so loading another vignette never keeps the
		// previous one served. A new start() is needed afterwards.
		stop();
		this.directory = directory;
		this.host = host;
		this.port = port;
	}

	@Override
	public void start() throws VignetteServerException {
		if (directory == null) {
			throw new VignetteServerException("No vignette is loaded");
		}
		server = new HttpServer();
		server.addListener(new NetworkListener("vignette", host, port));
		StaticHttpHandler handler = new StaticHttpHandler(directory);
		// Serve each file as it is on disk now, not as it was when first asked for.
		handler.setFileCacheEnabled(false);
		server.getServerConfiguration().addHttpHandler(handler, "/");
		try {
			server.start();
		} catch (IOException e) {
			// Cleared so that stop() has no server to shut down after a failed start.
			server = null;
			throw new VignetteServerException("Could not start the server on " + host + ":" + port, e);
		}
	}

	@Override
	public void stop() {
		if (server != null) {
			server.shutdownNow();
			server = null;
		}
	}

	@Override
	public URL getVignetteUrl() throws VignetteServerException {
		if (directory == null) {
			throw new VignetteServerException("No vignette is loaded");
		}
		try {
			return new URL("http", host, port, "/v/");
		} catch (MalformedURLException e) {
			throw new VignetteServerException("Bad server address " + host + ":" + port, e);
		}
	}
}
