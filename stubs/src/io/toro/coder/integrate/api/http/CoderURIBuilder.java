// Stand-in for the host IDE's URI builder for requests to an integration instance.
package io.toro.coder.integrate.api.http;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.toro.coder.integrate.api.IntegrateInstance;

public class CoderURIBuilder {
	private final IntegrateInstance instance;
	private URI base;
	private final List<String> segments = new ArrayList<>();
	private final List<String> params = new ArrayList<>();

	public CoderURIBuilder(IntegrateInstance instance) {
		this.instance = instance;
		this.base = instance.getBaseUri();
	}

	/** Paths are added below the instance's Coder API base. */
	public CoderURIBuilder withCoderApi() {
		base = instance.getCoderApiUri();
		return this;
	}

	/** Appends the path; a value holding "/" adds one segment per part. */
	public CoderURIBuilder path(String path) {
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				segments.add(encode(s).replace("+", "%20"));
			}
		}
		return this;
	}

	public CoderURIBuilder param(String name, Object value) {
		params.add(encode(name) + "=" + encode(String.valueOf(value)));
		return this;
	}

	public URI build() {
		StringBuilder sb = new StringBuilder(base.toString().replaceAll("/+$", ""));
		segments.forEach(s -> sb.append('/').append(s));
		if (!params.isEmpty()) {
			sb.append('?').append(String.join("&", params));
		}
		return URI.create(sb.toString());
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
