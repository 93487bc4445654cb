/*
 * Stand-in for the feed hosts www.charity.example and www.events-feed.example, which can't be had
 * here. A static file host: a com.sun.net.httpserver.HttpServer on 127.0.0.1 at a free port,
 * made this JVM's HTTP proxy, so the app's fixed plain-http urls reach it unchanged. Each GET is
 * answered with the file <folder>/<host><path>, or 404 when there is none.
 */
package feedhost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class FeedHost {

	private final HttpServer server;

	/** Starts serving folder and points http.proxyHost/http.proxyPort at this host. */
	public FeedHost(File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File file = new File(folder, uri.getHost() + uri.getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Stops the host and clears the proxy settings. */
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
