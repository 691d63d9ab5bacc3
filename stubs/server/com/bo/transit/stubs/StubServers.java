// Stand-in for all the app's remote servers (GTFS query server, real-time server, directions
// service): one local HTTP server with the contexts /gtfs, /realtime and /directions/json.
package com.bo.transit.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class StubServers {
	private static HttpServer server;

	/** Starts the server once on 127.0.0.1:18080, the port of the app's settings (daemon threads); later calls do nothing. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
			s.createContext("/gtfs", wrap(new GtfsQueryHandler()));
			s.createContext("/realtime", wrap(new RealtimeHandler()));
			s.createContext("/directions/json", wrap(new DirectionsHandler()));
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread so that the server's dispatcher thread is a daemon too
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("Cannot start stub server on port " + port(), e);
		}
	}

	/** Stops the server, so that callers meet an unreachable server until start() runs again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static int port() {
		return 18080;
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("GTFS query server: " + baseUrl() + "/gtfs");
		System.out.println("Real-time server:  " + baseUrl() + "/realtime");
		System.out.println("Directions:        " + baseUrl() + "/directions/json");
		Thread.currentThread().join();
	}

	/** A request handler that returns a JSON value as Maps and Lists of Strings, Numbers and Booleans. */
	interface JsonHandler {
		Object handle(Map<String, String> q);
	}

	/** Thrown for unknown methods or missing/invalid parameters: answered with HTTP 400. */
	static class BadRequest extends RuntimeException {
		private static final long serialVersionUID = 1L;

		BadRequest(String msg) {
			super(msg);
		}
	}

	static HttpHandler wrap(JsonHandler h) {
		return ex -> {
			try {
				Object out;
				try {
					out = h.handle(query(ex));
				} catch (BadRequest | NumberFormatException | java.time.DateTimeException e) {
					send(ex, 400, "text/plain; charset=utf-8", "Bad request: " + e.getMessage());
					return;
				} catch (RuntimeException e) {
					send(ex, 500, "text/plain; charset=utf-8", "Server error: " + e);
					return;
				}
				send(ex, 200, "application/json; charset=utf-8", JSONObject.wrap(out).toString());
			} finally {
				ex.close();
			}
		};
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> m = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		return m;
	}

	/** Required parameter (present and non-empty). */
	static String need(Map<String, String> q, String name) {
		String v = q.get(name);
		if (v == null || v.isEmpty())
			throw new BadRequest("missing parameter " + name);
		return v;
	}

	/** Optional parameter: null when absent or empty. */
	static String opt(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null || v.isEmpty() ? null : v;
	}

	/** Current local time. */
	static ZonedDateTime now() {
		return ZonedDateTime.now();
	}

	/** Insertion-ordered map from alternating keys and values. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
