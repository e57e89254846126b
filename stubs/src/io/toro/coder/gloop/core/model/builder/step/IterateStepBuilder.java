// Stand-in for the host IDE's builder of iterate steps.
package io.toro.coder.gloop.core.model.builder.step;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.IterateStepObservable;
import io.toro.gloop.service.step.iterate.IterateStep;
import java.util.ArrayList;
import java.util.List;

public class IterateStepBuilder implements StepBuilder {
	private String input;
	private InvokeableObservable<?> parent;
	private final List<StepBuilder> steps = new ArrayList<>();

	public static IterateStepBuilder newIterate() {
		return new IterateStepBuilder();
	}

	/** Path of the array to iterate over. */
	public IterateStepBuilder input(String input) {
		this.input = input;
		return this;
	}

	/** Gives the resolver; the built step stays detached until an add-step operation inserts it. */
	public IterateStepBuilder parent(InvokeableObservable<?> parent) {
		this.parent = parent;
		return this;
	}

	public IterateStepBuilder step(StepBuilder step) {
		steps.add(step);
		return this;
	}

	@Override
	public IterateStepObservable<IterateStep> build() {
		IterateStep step = new IterateStep();
		step.setInput(input);
		IterateStepObservable<IterateStep> it = new IterateStepObservable<>(
				parent == null ? CoderGloopResolver.empty() : parent.getGloopResolver(), null, step);
		for (StepBuilder b : steps)
			it.addStep(-1, b.build());
		return it;
	}
}
