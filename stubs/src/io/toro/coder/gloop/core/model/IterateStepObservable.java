// Stand-in for the host IDE's observable of an iterate step.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.iterate.IterateStep;
import java.util.List;

public class IterateStepObservable<T extends IterateStep> extends StepObservable<T> implements StepParentObservable {
	private final StepChildren children;

	public IterateStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T step) {
		super(gloopResolver, parent, step);
		children = new StepChildren(this, step.getSteps());
	}

	public String getInput() {
		return invokeable.getInput();
	}

	public void setInput(String input) {
		String old = getInput();
		invokeable.setInput(input);
		firePropertyChange("input", old, input);
	}

	@Override
	public List<StepObservable<?>> getSteps() {
		return children.get();
	}

	public StepObservable<?> getStep(int index) {
		return children.get().get(index);
	}

	@Override
	public void addStep(int index, StepObservable<?> step) {
		children.add(index, step);
	}

	@Override
	public int removeStep(StepObservable<?> step) {
		return children.remove(step);
	}
}
