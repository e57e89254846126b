// Stand-in for the host IDE's HTTP client to an integration instance (java.net.http + Jackson).
package io.toro.coder.integrate.api.http;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.toro.coder.integrate.api.IntegrateInstance;

public class CoderHttpClient {
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final CoderURIBuilder uriBuilder;
	private String method = "GET";
	private byte[] body;
	private String accept;

	public CoderHttpClient(IntegrateInstance instance) {
		this.uriBuilder = new CoderURIBuilder(instance);
	}

	/** Each call adds to the same URI. */
	public CoderHttpClient url(Consumer<CoderURIBuilder> consumer) {
		consumer.accept(uriBuilder);
		return this;
	}

	public CoderHttpClient get() {
		method = "GET";
		body = null;
		return this;
	}

	public CoderHttpClient post() {
		method = "POST";
		return this;
	}

	public CoderHttpClient bodyByteArray(ByteArrayOutputStream out) {
		body = out.toByteArray();
		return this;
	}

	public CoderHttpClient bodyString(String text) {
		body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		return this;
	}

	public CoderHttpClient acceptJSON() {
		accept = "application/json";
		return this;
	}

	/**
	 * Sends the request; the response's content is the body parsed as type, or null when the
	 * request failed or the body could not be parsed.
	 */
	public <T> CompletableFuture<CoderHttpResponse<T>> executeAsync(Class<T> type) {
		HttpRequest.Builder request = HttpRequest.newBuilder(uriBuilder.build()).timeout(Duration.ofMinutes(2));
		if (accept != null) {
			request.header("Accept", accept);
		}
		request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		return HttpClient.newHttpClient()
				.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
				.thenApply(r -> new CoderHttpResponse<>(r.statusCode(), r.body(), parse(r.body(), type)))
				.exceptionally(e -> new CoderHttpResponse<T>(-1, String.valueOf(e), null));
	}

	private static <T> T parse(String text, Class<T> type) {
		try {
			return text == null || text.isBlank() ? null : MAPPER.readValue(text, type);
		} catch (Exception e) {
			return null;
		}
	}
}
