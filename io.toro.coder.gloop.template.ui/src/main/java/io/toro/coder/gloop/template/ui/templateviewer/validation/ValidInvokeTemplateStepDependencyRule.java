/*
 * Checks invoke-template steps for templates that sit in a package the current package cannot
 * resolve. The rule turns the step's template name into a .gtpl path and asks the context's
 * dependency resolver to resolve it from the resolver's root and package. When the result is a
 * missing dependency, it returns one error that carries the needed package name.
 */
package io.toro.coder.gloop.template.ui.templateviewer.validation;

import com.google.common.base.Objects;

import io.toro.coder.dependency.Resolution;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.template.ui.GloopTemplateMessages;
import io.toro.coder.gloop.ui.serviceviewer.validation.StepValidationContext;
import io.toro.coder.gloop.ui.serviceviewer.validation.rules.StepValidationRule;
import io.toro.coder.gloop.ui.serviceviewer.validation.rules.StepValidationStatus;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

public class ValidInvokeTemplateStepDependencyRule extends StepValidationRule<InvokeTemplateStep>{

	public ValidInvokeTemplateStepDependencyRule() {
		super(InvokeTemplateStep.class);
	}

	@Override
	protected List<IStatus> validate(InvokeTemplateStep step, StepValidationContext context) {

		GloopResolver contextResolver = context.getGloopResolver();

		// Only a CoderGloopResolver supplies the root and package name that resolution needs, so
		// with any other resolver the step passes with no statuses.
		if (contextResolver instanceof CoderGloopResolver) {
			CoderGloopResolver resolver	 = (CoderGloopResolver)contextResolver;
			Resolution resolution = context.getDependencyResolver().resolveDependency(resolver.getRoot()
												, resolver.getIntegratePackageName()
												, getPath(step));
			// Only MISSING_DEPENDENCY produces an error and every other status passes. The
			// required package name comes from the resolved path and is also stored as an
			// attribute, so users of the status can read which package is needed.
			if (Objects.equal(resolution.getStatus(), Resolution.Status.MISSING_DEPENDENCY)) {
				String name = CoderResourceUtil.getIntegratePackageName(resolution.getPath());
				return Collections.singletonList(StepValidationStatus.StepValidationStatusBuilder.error(GloopTemplateMessages.missingTemplateDependency(step.getLineNumber(),
																										name,
																										resolver.getIntegratePackageName()))																										
																											.stepLineNumber(step.getLineNumber())																										
																											.attribute("io.toro.coder.dependency.requiredPackageName", name)																											
																											 .build());
			}

		}

		return Collections.emptyList();
	}

   /**
    * Converts the namespace-style template name to a path and appends the gtpl extension, which is
    * the form passed to the dependency resolver.
    */
   private IPath getPath(InvokeTemplateStep step) {
	   String namespacePath = CoderResourceUtil.namespaceToPath(step.getTemplateName());
	   return new Path(namespacePath).addFileExtension("gtpl");
   }
}
