// Stand-in for the host IDE's observable of an invoke-template step.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.tag.InvokeTemplateStep;

public class InvokeTemplateStepObservable extends InvokeStepObservable<InvokeTemplateStep> {
	public InvokeTemplateStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent,
			InvokeTemplateStep step) {
		super(gloopResolver, parent, step);
	}

	public String getTemplateName() {
		return invokeable.getTemplateName();
	}
}
