/*
 * Adds one extra step rule to the service validator so that invoke-template steps are also checked
 * for dependencies, using the dependency resolver passed to the base constructor.
 */
package io.toro.coder.gloop.template.ui.templateviewer.validation;

import io.toro.coder.dependency.DependencyResolver;
import io.toro.coder.gloop.ui.serviceviewer.validation.GloopServiceValidator;
import io.toro.gloop.resolver.GloopResolver;

public class GloopTemplateValidator extends GloopServiceValidator{

	public GloopTemplateValidator( GloopResolver gloopResolver, DependencyResolver dependencyResolver) {
		super(gloopResolver, dependencyResolver);

		final ValidInvokeTemplateStepDependencyRule rule =  new ValidInvokeTemplateStepDependencyRule();
		this.addRule(rule);
	}


}
