// Stand-in for the host IDE's Gloop service validator: runs its step rules over the service's steps.
package io.toro.coder.gloop.ui.serviceviewer.validation;

import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.dependency.DependencyResolver;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.gloop.ui.serviceviewer.validation.rules.StepValidationRule;
import io.toro.coder.ui.validation.ModelValidator;
import io.toro.coder.ui.validation.ParentAdvisor;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.GloopService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * Validates the input after setInput, after every change of its model and on scheduleValidation,
 * in a short-delayed UI job (family {@link ModelValidator#JOB_FAMILY}). Statuses are kept by the
 * steps' runtime objects (InvokeableObservable.getInvokeable()).
 */
public class GloopServiceValidator extends ModelValidator {

	private final List<StepValidationRule<?>> rules = new CopyOnWriteArrayList<>();
	private final StepValidationContext context;
	private final ModelPropertyChangeListener modelListener = e -> scheduleValidation(null);
	private final UIJob job = new UIJob("Validate Gloop service") {
		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			validate();
			return Status.OK_STATUS;
		}

		@Override
		public boolean belongsTo(Object family) {
			return family == JOB_FAMILY;
		}
	};
	private GloopServiceObservable input;
	private boolean disposed;

	public GloopServiceValidator(GloopResolver gloopResolver, DependencyResolver dependencyResolver) {
		this.context = new StepValidationContext(gloopResolver, dependencyResolver);
		job.setSystem(true);
	}

	public void addRule(StepValidationRule<?> rule) {
		rules.add(rule);
	}

	public void setInput(GloopServiceObservable newInput) {
		if (input instanceof PropertyObservable)
			((PropertyObservable) input).removePropertyChangeListener(PropertyObservable.CHANGED, modelListener);
		input = newInput;
		if (input instanceof PropertyObservable)
			((PropertyObservable) input).addModelPropertyChangeListener(PropertyObservable.CHANGED, modelListener);
		scheduleValidation(input == null ? null : input.getGloopService());
	}

	/** Validates the current input again (the given service is the input's). */
	public void scheduleValidation(GloopService service) {
		if (disposed)
			return;
		job.cancel();
		job.schedule(100);
	}

	private void validate() {
		if (disposed)
			return;
		Map<Object, List<IStatus>> statuses = new LinkedHashMap<>();
		Map<Object, Object> elements = new LinkedHashMap<>();
		if (input != null)
			for (StepObservable<?> step : input.getSteps())
				visit(step, statuses, elements);
		cycleCompleted(statuses, elements);
	}

	private void visit(StepObservable<?> step, Map<Object, List<IStatus>> statuses, Map<Object, Object> elements) {
		Object key = step.getInvokeable();
		List<IStatus> found = new ArrayList<>();
		for (StepValidationRule<?> rule : rules) {
			try {
				found.addAll(rule.check(key, context));
			} catch (RuntimeException e) {
				found.add(Status.error("Validation failed: " + e, e));
			}
		}
		if (!found.isEmpty()) {
			statuses.put(key, found);
			elements.put(key, step);
		}
		if (step instanceof StepParentObservable)
			for (StepObservable<?> child : ((StepParentObservable) step).getSteps())
				visit(child, statuses, elements);
	}

	@Override
	public Function<Object, Object> getKeyProvider() {
		return e -> e instanceof InvokeableObservable ? ((InvokeableObservable<?>) e).getInvokeable() : e;
	}

	@Override
	public ParentAdvisor getParentAdvisor() {
		return e -> e instanceof InvokeableObservable ? ((InvokeableObservable<?>) e).getParent() : null;
	}

	@Override
	public void dispose() {
		disposed = true;
		job.cancel();
		setInput(null);
		super.dispose();
	}
}
