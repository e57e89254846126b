// Stand-in for the host IDE's observable that holds child steps.
package io.toro.coder.gloop.core.model;

import java.util.List;

public interface StepParentObservable {
	/** The child steps, in order (read-only view; edit with addStep/removeStep). */
	List<StepObservable<?>> getSteps();

	/** Inserts a step at index (-1 or past the end appends) and fires "steps". */
	void addStep(int index, StepObservable<?> step);

	/** Removes a step, fires "steps" and gives its former index (-1 if absent). */
	int removeStep(StepObservable<?> step);
}
