// Stand-in for the Gloop runtime's invoke step (calls another service with input and output models).
package io.toro.gloop.service.step.invoke;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.service.step.GloopStep;

public abstract class InvokeStep extends GloopStep {
	private GloopModel inputModel;
	private GloopModel outputModel;
	private String originalComments;

	public GloopModel getInputModel() {
		return inputModel;
	}

	/** With {@code create}, a missing model is made (named "input") and kept. */
	public GloopModel getInputModel(boolean create) {
		if (inputModel == null && create)
			inputModel = new GloopModel("input");
		return inputModel;
	}

	public void setInputModel(GloopModel inputModel) {
		this.inputModel = inputModel;
	}

	public GloopModel getOutputModel() {
		return outputModel;
	}

	public GloopModel getOutputModel(boolean create) {
		if (outputModel == null && create)
			outputModel = new GloopModel("output");
		return outputModel;
	}

	public void setOutputModel(GloopModel outputModel) {
		this.outputModel = outputModel;
	}

	/** The invoked service's own comments. */
	public String getOriginalComments() {
		return originalComments;
	}

	public void setOriginalComments(String originalComments) {
		this.originalComments = originalComments;
	}
}
