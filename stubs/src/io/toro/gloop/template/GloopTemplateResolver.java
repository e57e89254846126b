// Stand-in for the Gloop runtime's resolver of templates by name.
package io.toro.gloop.template;

import io.toro.gloop.exception.GloopException;
import io.toro.gloop.resolver.GloopResolver;

public interface GloopTemplateResolver extends GloopResolver {
	GloopTemplate resolveTemplate(String name) throws GloopException;
}
