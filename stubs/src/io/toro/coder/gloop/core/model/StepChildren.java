// Stand-in helper: the child step observables of a step parent, kept in step with the runtime list.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.service.step.GloopStep;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StepChildren {
	private final InvokeableObservable<?> owner;
	private final List<GloopStep> raw;
	private final List<StepObservable<?>> steps = new ArrayList<>();

	public StepChildren(InvokeableObservable<?> owner, List<GloopStep> raw) {
		this.owner = owner;
		this.raw = raw;
		for (GloopStep s : raw)
			steps.add(GloopObservableFactory.make(owner.getGloopResolver(), owner, s));
	}

	public List<StepObservable<?>> get() {
		return Collections.unmodifiableList(steps);
	}

	public void add(int index, StepObservable<?> step) {
		if (index < 0 || index > steps.size())
			index = steps.size();
		steps.add(index, step);
		raw.add(index, (GloopStep) step.getStep());
		step.setParent(owner);
		if (owner.getGloopResolver() != null)
			step.setGloopResolver(owner.getGloopResolver());
		owner.firePropertyChange("steps", null, step);
	}

	public int remove(StepObservable<?> step) {
		int index = steps.indexOf(step);
		if (index >= 0) {
			steps.remove(index);
			raw.remove(index);
			owner.firePropertyChange("steps", step, null);
			step.setParent(null);
		}
		return index;
	}
}
