// Stand-in for the host IDE's factory of undoable step and property edits.
package io.toro.coder.gloop.core.operation;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.ModelOperation;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import java.util.ArrayList;
import java.util.List;

public final class GloopOperationFactory {
	private GloopOperationFactory() {
	}

	private static StepParentObservable stepParent(InvokeableObservable<?> parent) {
		for (InvokeableObservable<?> p = parent; p != null; p = p.getParent())
			if (p instanceof StepParentObservable sp)
				return sp;
		throw new IllegalArgumentException("No step parent for " + parent);
	}

	/** Inserts step into parent (or the nearest step parent above it) at index; -1 appends. */
	public static ModelOperation createAddStep(InvokeableObservable<?> parent, StepObservable<?> step, int index) {
		StepParentObservable target = stepParent(parent);
		return ModelOperation.of("Add Step", () -> target.addStep(index, step), () -> target.removeStep(step));
	}

	/** Removes the steps from their parents. */
	public static ModelOperation createDeleteSteps(List<? extends StepObservable<?>> steps) {
		List<StepObservable<?>> list = new ArrayList<>(steps);
		return new ModelOperation("Delete Steps") {
			private final List<Object[]> removed = new ArrayList<>();

			@Override
			public void run() {
				removed.clear();
				for (StepObservable<?> s : list)
					if (s.getParent() instanceof StepParentObservable p)
						removed.add(new Object[] { p, p.removeStep(s), s });
			}

			@Override
			public void revert() {
				for (int i = removed.size() - 1; i >= 0; i--) {
					Object[] r = removed.get(i);
					((StepParentObservable) r[0]).addStep((Integer) r[1], (StepObservable<?>) r[2]);
				}
			}
		};
	}

	/** Moves the steps, in order, into parent at index (-1 appends). */
	public static ModelOperation createMoveSteps(List<? extends StepObservable<?>> steps, InvokeableObservable<?> parent,
			int index) {
		List<StepObservable<?>> list = new ArrayList<>(steps);
		StepParentObservable target = stepParent(parent);
		ModelOperation delete = createDeleteSteps(list);
		return new ModelOperation("Move Steps") {
			@Override
			public void run() {
				int at = index;
				if (at >= 0)
					for (StepObservable<?> s : list)
						if (s.getParent() == target && target.getSteps().indexOf(s) < index)
							at--;
				delete.run();
				for (StepObservable<?> s : list)
					target.addStep(at < 0 ? -1 : at++, s);
			}

			@Override
			public void revert() {
				for (StepObservable<?> s : list)
					target.removeStep(s);
				delete.revert();
			}
		};
	}

	/** Moves a step into newParent at index, counted after its removal from the old parent (-1 appends). */
	public static ModelOperation createMoveStep(StepObservable<?> step, InvokeableObservable<?> newParent, int index) {
		StepParentObservable target = stepParent(newParent);
		return new ModelOperation("Move Step") {
			private StepParentObservable oldParent;
			private int oldIndex;

			@Override
			public void run() {
				oldParent = (StepParentObservable) step.getParent();
				oldIndex = oldParent.removeStep(step);
				target.addStep(index, step);
			}

			@Override
			public void revert() {
				target.removeStep(step);
				oldParent.addStep(oldIndex, step);
			}
		};
	}

	/** Wraps the steps in the wrapper, which takes the place of the first step. */
	public static ModelOperation createWrapIn(List<? extends StepObservable<?>> steps,
			ContainerTagStepObservable<?> wrapper) {
		List<StepObservable<?>> list = new ArrayList<>(steps);
		ModelOperation delete = createDeleteSteps(list);
		return new ModelOperation("Wrap In") {
			private StepParentObservable parent;

			@Override
			public void run() {
				StepObservable<?> first = list.get(0);
				parent = (StepParentObservable) first.getParent();
				int at = parent.getSteps().indexOf(first);
				for (StepObservable<?> s : list)
					if (s.getParent() == parent && parent.getSteps().indexOf(s) < at)
						at--;
				delete.run();
				for (StepObservable<?> s : list)
					wrapper.addStep(-1, s);
				parent.addStep(at, wrapper);
			}

			@Override
			public void revert() {
				parent.removeStep(wrapper);
				for (StepObservable<?> s : list)
					wrapper.removeStep(s);
				delete.revert();
			}
		};
	}

	/** Sets a bean property of the observable ("value", "name", "content", "comments", ...). */
	public static ModelOperation createSetProperty(Object observable, String property, Object value) {
		PropertyObservable target = (PropertyObservable) observable;
		Object old = target.getProperty(property);
		return ModelOperation.of("Set " + property, () -> target.setProperty(property, value),
				() -> target.setProperty(property, old));
	}

}
