// Stand-in for the host IDE's factory of HTTP clients bound to an integration instance.
package io.toro.coder.integrate.api.http;

import io.toro.coder.integrate.api.IntegrateInstance;

public class CoderHttpService {
	private static final CoderHttpService INSTANCE = new CoderHttpService();

	public static CoderHttpService getInstance() {
		return INSTANCE;
	}

	public CoderHttpClient from(IntegrateInstance instance) {
		return new CoderHttpClient(instance);
	}
}
