// Stand-in for the integration server's template generation endpoint: a small HTTP server on the loopback address.
package io.toro.coder.integrate.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.toro.coder.integrate.api.http.APIResponse;

/**
 * Serves {@code <GET|POST> /api/<instance>/command/<package>/gtpl/html/<path>?templateName=..&extractHead=..
 * &extractFooter=..[&footerClassname=..][&url=..]}: the HTML is the POST body or the page at "url".
 * Listens on the loopback address, on the port of the system property {@value #PORT_PROPERTY}
 * (0 or unset: any free port).
 */
public final class IntegrateServer {
	public static final String PORT_PROPERTY = "io.toro.coder.integrate.port";

	private static IntegrateServer running;

	private final HttpServer server;
	private final ObjectMapper mapper = new ObjectMapper();

	private IntegrateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::handle);
		server.start();
		LoggerFactory.getLogger(IntegrateServer.class).info("Integration server listening on {}", getBaseUri());
	}

	/** The running server, started on first use. */
	public static synchronized IntegrateServer ensureStarted() {
		if (running == null) {
			try {
				running = new IntegrateServer(Integer.getInteger(PORT_PROPERTY, 0));
			} catch (IOException e) {
				throw new IllegalStateException("Cannot start the integration server", e);
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public URI getBaseUri() {
		InetAddress address = server.getAddress().getAddress();
		String host = address.getHostAddress().contains(":") ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
		return URI.create("http://" + host + ":" + getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		APIResponse response;
		int status = 200;
		try {
			// /api/<instance>/command/<package>/gtpl/html/<path...>
			String[] seg = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
			if (seg.length < 6 || !"command".equals(seg[2]) || !"gtpl".equals(seg[4]) || !"html".equals(seg[5])) {
				status = 404;
				response = new APIResponse(false, "Unknown command " + exchange.getRequestURI().getPath(), new ArrayList<>());
			} else {
				Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
				String path = String.join("/", java.util.Arrays.copyOfRange(seg, 6, seg.length));
				Document html = readHtml(exchange, query);
				response = new HtmlTemplateGenerator(seg[1], seg[3], path).generate(html, query.get("templateName"),
						Boolean.parseBoolean(query.get("extractHead")), Boolean.parseBoolean(query.get("extractFooter")),
						query.get("footerClassname"));
			}
		} catch (Exception e) {
			response = new APIResponse(false, "Failed to generate the template: " + e.getMessage(), new ArrayList<>());
		}
		byte[] body = mapper.writeValueAsBytes(response);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Document readHtml(HttpExchange exchange, Map<String, String> query) throws IOException {
		String url = query.get("url");
		if ("GET".equals(exchange.getRequestMethod())) {
			if (url == null || url.isBlank()) {
				throw new IOException("No url given");
			}
			URI uri = URI.create(url.trim());
			return "file".equals(uri.getScheme()) ? Jsoup.parse(new File(uri), null) : Jsoup.connect(uri.toString()).get();
		}
		try (InputStream in = exchange.getRequestBody()) {
			return Jsoup.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int i = pair.indexOf('=');
				String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
				map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
