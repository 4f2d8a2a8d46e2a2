// Stand-in for the ad server that MainSurfaceView asks for its cross-promotion icon (not the
// vendor's server). It listens on loopback only, on free ports, speaks HTTPS with a certificate of
// its own made for the host it is given, and answers /appli_ad/<package>/ with an XML that names
// an <icon> it serves itself and a <url>.
// The app's code keeps its own URL: whoever starts this sets https.proxyHost and https.proxyPort
// to its tunnel (tunnelPort), which takes the proxied CONNECT requests, and trusts its certificate
// (trusting()), as a device that has the server's certificate installed. See README.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class AdServer {
	private static final char[] PASSWORD = "adserver".toCharArray();
	/** Each host's key and certificate, made once for all the servers this JVM starts. */
	private static final Map<String, SSLContext> CONTEXTS = new HashMap<>();

	private final HttpsServer server;
	private final ServerSocket tunnel;
	private final SSLContext tls;

	public AdServer(String host, Path icon, String url) throws IOException, GeneralSecurityException {
		byte[] iconBytes = Files.readAllBytes(icon);
		tls = context(host);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/appli_ad/")) {
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad><icon>https://" + host
						+ "/icon.png</icon><url>" + url + "</url></ad>\n";
				send(exchange, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/icon.png")) {
				send(exchange, 200, "image/png", iconBytes);
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		});
		server.start();
		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					daemon(() -> connect(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	/** The port of the proxy that tunnels CONNECT requests to the server. */
	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	/** Sockets that trust this server's certificate. */
	public SSLSocketFactory trusting() {
		return tls.getSocketFactory();
	}

	public void stop() {
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
	}

	/** A key and a self-signed certificate for the host, made by the JDK's keytool. */
	private static synchronized SSLContext context(String host) throws IOException, GeneralSecurityException {
		if (CONTEXTS.containsKey(host)) {
			return CONTEXTS.get(host);
		}
		Path store = Files.createTempFile("adserver", ".p12");
		Files.delete(store);
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", String.valueOf(PASSWORD),
				"-alias", "adserver", "-keyalg", "EC", "-validity", "1", "-dname", "CN=" + host,
				"-ext", "SAN=dns:" + host).redirectErrorStream(true).start();
		keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the stand-in's certificate");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, PASSWORD);
		} finally {
			Files.delete(store);
		}
		KeyManagerFactory mine = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		mine.init(keys, PASSWORD);
		TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trusted.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(mine.getKeyManagers(), trusted.getTrustManagers(), null);
		CONTEXTS.put(host, context);
		return context;
	}

	/** Answers one CONNECT and then passes the bytes both ways between the client and the server. */
	private void connect(Socket client) {
		try (Socket c = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = daemon(() -> pass(to, c));
			pass(c, to);
			back.join();
		} catch (IOException | InterruptedException e) {
			// the client or the server went away
		}
	}

	private static void pass(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	private static Thread daemon(Runnable work) {
		Thread thread = new Thread(work, "adserver");
		thread.setDaemon(true);
		thread.start();
		return thread;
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
