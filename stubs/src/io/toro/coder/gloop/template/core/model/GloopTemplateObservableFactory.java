// Stand-in for the host IDE's factory of template observables.
package io.toro.coder.gloop.template.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;

public final class GloopTemplateObservableFactory {
	private GloopTemplateObservableFactory() {
	}

	public static GloopTemplateObservable make(GloopResolver resolver, GloopTemplate template) {
		return new GloopTemplateObservable(resolver, template);
	}

	/** A copy of an attribute owned by parent (detached when parent is null); it is not added to parent. */
	public static TagStepAttributeObservable clone(AbstractTagStepObservable<?> parent, TagStepAttributeObservable attr) {
		return new TagStepAttributeObservable(parent, new TagStepAttribute(attr.getName(), attr.getValue()));
	}
}
