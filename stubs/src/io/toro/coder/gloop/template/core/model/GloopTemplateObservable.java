// Stand-in for the host IDE's observable of a Gloop template.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.GloopTemplate;

public class GloopTemplateObservable extends AbstractGloopServiceObservable<GloopTemplate> {
	public GloopTemplateObservable(GloopResolver gloopResolver, GloopTemplate template) {
		super(gloopResolver, template);
	}
}
