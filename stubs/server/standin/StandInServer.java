// Plain stand-in for the game's server, not the real one: it lets the app's code run on this machine. It listens
// on 127.0.0.1 (HTTP 80, HTTPS 443, and the table, chat, tournament and NTP sockets of its services), keeps what it
// is told in memory and answers from that state. The host names the code names resolve here through stubs/hosts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in once per JVM and hands each HTTP(S) request to the service registered for its path.
 */
public final class StandInServer {

	/** An answer to one request: a String (sent as UTF-8), bytes, or null for 404. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	/** One HTTP request: its host, path, and the query's and the form's fields together. */
	public static final class Request {
		public final String host;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(String host, String path) {
			this.host = host;
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}

		public long getLong(String name, long otherwise) {
			try {
				return Long.parseLong(params.get(name));
			} catch (RuntimeException e) {
				return otherwise;
			}
		}
	}

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	/** The requests (path and query) that came over plain HTTP with an access code or token, for the tests to see. */
	public static final List<String> CLEARTEXT = new CopyOnWriteArrayList<String>();
	private static boolean started;
	private static SSLContext tls;

	private StandInServer() {
	}

	public static void route(String path, Route route) {
		ROUTES.put(path, route);
	}

	/** A route for one command (the cmd field) of a path that serves several, as blackjack.xml does. */
	public static void route(String path, String cmd, Route route) {
		ROUTES.put(path + "?cmd=" + cmd, route);
	}

	/**
	 * Starts every service, once: later calls return at once.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		tls = tls();
		LoginService.register();
		LobbyService.register();
		OfflineService.register();
		TableService.start();
		TourService.start();
		startNtp();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(daemon -> {
				Thread thread = new Thread(daemon, "stand-in http");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
		started = true;
	}

	/** Answers every NTP request on UDP 123 with this machine's time, as the tables sync their clocks before play. */
	private static void startNtp() throws IOException {
		DatagramSocket ntp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 123));
		Thread thread = new Thread(() -> {
			byte[] in = new byte[48];
			while (true) {
				try {
					DatagramPacket request = new DatagramPacket(in, in.length);
					ntp.receive(request);
					ByteBuffer reply = ByteBuffer.allocate(48);
					reply.put(0, (byte) 0x1c); // no leap warning, version 3, server mode
					reply.put(1, (byte) 1);
					reply.put(24, in, 40, 8); // the request's transmit time becomes the originate time
					long now = System.currentTimeMillis();
					long ntpTime = ((now / 1000 + 2208988800L) << 32) | ((now % 1000) * 0x100000000L / 1000);
					reply.putLong(32, ntpTime);
					reply.putLong(40, ntpTime);
					ntp.send(new DatagramPacket(reply.array(), 48, request.getSocketAddress()));
				} catch (IOException e) {
					return;
				}
			}
		}, "stand-in ntp");
		thread.setDaemon(true);
		thread.start();
	}

	/** The key store named by javax.net.ssl.trustStore, which the app's side trusts, holds the key. */
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	/**
	 * The app's table, chat and tournament sockets speak TLS with the HTTPS key; a test's or a job driver's raw client
	 * speaks plain. The first byte tells which: a TLS handshake starts with 22.
	 */
	static Socket tlsOrPlain(Socket socket) throws IOException {
		PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
		int first = in.read();
		if (first == 22) {
			return tls.getSocketFactory().createSocket(socket, new ByteArrayInputStream(new byte[] {22}), true);
		}
		if (first != -1) {
			in.unread(first);
		}
		return new Socket() {
			@Override
			public InputStream getInputStream() {
				return in;
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				return socket.getOutputStream();
			}

			@Override
			public void close() throws IOException {
				socket.close();
			}
		};
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		Request request = new Request(host == null ? "" : host.replaceAll(":\\d+$", ""), exchange.getRequestURI().getPath());
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), request.params);
		if (!(exchange instanceof HttpsExchange) && (request.get("mapp_access_code") != null || request.get("access_token") != null)) {
			CLEARTEXT.add(exchange.getRequestURI().toString());
		}
		Route route = ROUTES.getOrDefault(request.path + "?cmd=" + request.get("cmd"), ROUTES.get(request.path));
		Object answer = null;
		try {
			answer = route == null ? null : route.answer(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		if (answer instanceof byte[]) {
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Adds the fields of a query or form ("k=v&k=v", URL-encoded) to the map; a repeated key keeps its first value. */
	static void parse(String text, Map<String, String> into) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}
}
