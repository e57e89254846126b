// Stand-in for the host IDE's HTTP response with parsed content.
package io.toro.coder.integrate.api.http;

public class CoderHttpResponse<T> {
	private final int statusCode;
	private final String body;
	private final T content;

	public CoderHttpResponse(int statusCode, String body, T content) {
		this.statusCode = statusCode;
		this.body = body;
		this.content = content;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}

	/** The parsed body, or null when there is no parsable response. */
	public T getContent() {
		return content;
	}
}
