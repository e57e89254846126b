// Stand-in for the Gloop runtime's reader and writer of template JSON.
package io.toro.gloop.template;

import io.toro.gloop.exception.GloopException;

public final class TemplateMarshaller {
	private TemplateMarshaller() {
	}

	public static GloopTemplate unmarshall(String json) {
		if (json == null || json.isBlank())
			throw new GloopException("Empty template");
		try {
			GloopTemplate t = GloopTemplate.MAPPER.readValue(json, GloopTemplate.class);
			t.renumber();
			return t;
		} catch (Exception e) {
			throw new GloopException("Invalid template: " + e.getMessage(), e);
		}
	}

	public static String marshall(GloopTemplate template) {
		return template.marshall();
	}
}
