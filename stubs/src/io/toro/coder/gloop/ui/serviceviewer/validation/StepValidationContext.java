// Stand-in for the host IDE's context handed to step validation rules.
package io.toro.coder.gloop.ui.serviceviewer.validation;

import io.toro.coder.dependency.DependencyResolver;
import io.toro.gloop.resolver.GloopResolver;

public class StepValidationContext {

	private final GloopResolver gloopResolver;
	private final DependencyResolver dependencyResolver;

	public StepValidationContext(GloopResolver gloopResolver, DependencyResolver dependencyResolver) {
		this.gloopResolver = gloopResolver;
		this.dependencyResolver = dependencyResolver;
	}

	public GloopResolver getGloopResolver() {
		return gloopResolver;
	}

	public DependencyResolver getDependencyResolver() {
		return dependencyResolver;
	}
}
