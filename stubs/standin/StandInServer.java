package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the pay parts talk to (the pay API hosts, the aggregator,
 * the Q-coin pay server): one HTTPS server, in process, on port 443 of this machine. Runs reach it
 * by settings alone: -Djdk.net.hosts.file maps the servers' host names to -Dstandin.address, and
 * -Dstandin.keystore holds its self-signed certificate, which the clients trust through
 * javax.net.ssl.trustStore. Each part adds its routes with {@link #route}.
 */
public final class StandInServer {
	private static HttpsServer server;

	private StandInServer() {
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] pass = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		String address = System.getProperty("standin.address", "127.0.0.1");
		server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Serves path (and what lies below it) with handler, replacing an earlier handler. */
	public static synchronized void route(String path, HttpHandler handler) throws Exception {
		start();
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException none) {
		}
		server.createContext(path, handler);
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
