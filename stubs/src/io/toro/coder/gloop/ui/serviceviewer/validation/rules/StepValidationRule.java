// Stand-in for the host IDE's validation rule for one kind of runtime step.
package io.toro.coder.gloop.ui.serviceviewer.validation.rules;

import io.toro.coder.gloop.ui.serviceviewer.validation.StepValidationContext;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

public abstract class StepValidationRule<T> {

	private final Class<T> stepType;

	protected StepValidationRule(Class<T> stepType) {
		this.stepType = stepType;
	}

	/** Validates the step when it is a T; any other step passes. */
	public List<IStatus> check(Object step, StepValidationContext context) {
		if (!stepType.isInstance(step))
			return Collections.emptyList();
		List<IStatus> result = validate(stepType.cast(step), context);
		return result == null ? Collections.emptyList() : result;
	}

	protected abstract List<IStatus> validate(T step, StepValidationContext context);
}
