// Stand-in for the Gloop runtime's iterate step (runs its steps for each element of an array).
package io.toro.gloop.service.step.iterate;

import io.toro.gloop.service.step.GloopStep;
import java.util.ArrayList;
import java.util.List;

public class IterateStep extends GloopStep {
	private String input;
	private List<GloopStep> steps = new ArrayList<>();

	/** Path of the array iterated over. */
	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public List<GloopStep> getSteps() {
		return steps;
	}

	public void setSteps(List<GloopStep> steps) {
		this.steps = steps == null ? new ArrayList<>() : new ArrayList<>(steps);
	}

	@Override
	public List<GloopStep> getChildren() {
		return steps;
	}
}
