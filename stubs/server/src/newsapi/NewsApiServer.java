// News API stand-in for the app's tests and start (not a real server); the app reaches it as its HTTP proxy.
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsApiServer {

	private final HttpServer http;

	// The API paths called, in order, for a look at what the app sent
	public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	// The parameters (or the JSON body) of each call, beside calls
	public final List<JSONObject> sent = Collections.synchronizedList(new ArrayList<>());

	private NewsApiServer(HttpServer http) {
		this.http = http;
	}

	public static void main(String[] args) {
		NewsApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("news API stand-in on port " + server.port());
	}

	// Port 0 takes a free one. Handlers run on the server's one thread, so the state needs no locks.
	public static NewsApiServer start(int port) {
		try {
			Data data = new Data(new File(System.getProperty("newsapi.data", "stubs/server/data")));
			Endpoints api = new Endpoints(data, new Store(data));
			NewsApiServer server = new NewsApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
			server.http.createContext("/", ex -> server.handle(ex, api, data));
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("bad data in " + System.getProperty("newsapi.data", "stubs/server/data"), e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// Every host comes here through the proxy: API paths under /Website/, the rest are images.
	private void handle(HttpExchange ex, Endpoints api, Data data) throws IOException {
		try {
			Request req = new Request(ex);
			String path = ex.getRequestURI().getRawPath();
			int at = path.indexOf("/Website/");
			if (at >= 0) {
				sent.add(req.sent());
				calls.add(path.substring(at + 9));
				JSONObject reply = api.call(path.substring(at + 9), req);
				int status = reply == null ? 404 : 200;
				if (reply == null) {
					reply = Endpoints.fail(404, "no such API: " + path);
				}
				send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
			} else if (path.equals("/android/")) {
				// the app's usage log upload (news.example/android/)
				calls.add("android/");
				send(ex, 200, "application/json; charset=utf-8", api.call("android/", req).toString().getBytes(UTF_8));
			} else if (path.endsWith("/image.php") || path.endsWith(".png") || path.endsWith(".jpg")
					|| String.valueOf(ex.getRequestURI().getHost()).endsWith(".sinaimg.cn")) {
				send(ex, 200, "image/png", data.image(path.endsWith("/image.php") ? req.param("url") : path));
			} else {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Endpoints.fail(500, String.valueOf(e)).toString().getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// Query and form parameters (the app mostly leaves them unencoded), the body text and the cookie.
	static final class Request {
		final Map<String, String> params = new HashMap<>();
		final String body;
		final String cookie;
		Store.User user;

		Request(HttpExchange ex) throws IOException {
			cookie = ex.getRequestHeaders().getFirst("Cookie");
			byte[] raw = ex.getRequestBody().readAllBytes();
			if (raw.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
				raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
			}
			body = new String(raw, UTF_8);
			parse(ex.getRequestURI().getRawQuery());
			// JSON bodies (client info, location) stay as text; form bodies add parameters
			String text = body.trim();
			if (!text.startsWith("{") && !text.startsWith("[")) {
				parse(new String(raw, ISO_8859_1));
			}
		}

		// The JSON body, else the parameters
		JSONObject sent() {
			try {
				return new JSONObject(body);
			} catch (JSONException e) {
				return new JSONObject(params);
			}
		}

		String param(String key) {
			return params.getOrDefault(key, "");
		}

		int intParam(String key, int fallback) {
			try {
				return Integer.parseInt(param(key).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				}
			}
		}

		// Lenient: %XX and '+' are decoded, other characters are taken as raw UTF-8 bytes.
		private static String decode(String s) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
				int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
				if (c == '%' && lo >= 0) {
					out.write(hi * 16 + lo);
					i += 2;
				} else if (c == '+') {
					out.write(' ');
				} else if (c < 256) {
					out.write(c);
				} else {
					out.writeBytes(String.valueOf(c).getBytes(UTF_8));
				}
			}
			return out.toString(UTF_8);
		}
	}
}
