// Stand-in for the Gloop runtime's container tag step: a tag with text content and child steps.
package io.toro.gloop.template.tag;

import io.toro.gloop.service.step.GloopStep;
import java.util.ArrayList;
import java.util.List;

public class ContainerTagStep extends AbstractTagStep {
	private String content;
	private boolean evaluateContent;
	private List<GloopStep> steps = new ArrayList<>();

	public ContainerTagStep() {
	}

	public ContainerTagStep(String tagName) {
		setTagName(tagName);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** Whether the content is an expression evaluated at render time. */
	public boolean isEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(boolean evaluateContent) {
		this.evaluateContent = evaluateContent;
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
