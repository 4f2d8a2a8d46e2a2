// Stand-in for the ad server that MainSurfaceView asks for its cross-promotion icon (not the
// vendor's server). It listens on loopback only, on a free port, and answers
// /appli_ad/<package>/ with an XML that names an <icon> it serves itself and a <url>.
// The app's code keeps its own URL: whoever starts this sets http.proxyHost and http.proxyPort
// to it, and it takes the proxied requests. See README.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class AdServer {
	private final HttpServer server;

	public AdServer(Path icon, String url) throws IOException {
		byte[] iconBytes = Files.readAllBytes(icon);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/appli_ad/")) {
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad><icon>http://127.0.0.1:"
						+ port() + "/icon.png</icon><url>" + url + "</url></ad>\n";
				send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/icon.png")) {
				send(exchange, 200, "image/png", iconBytes);
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
