// Stand-in for the host IDE's observable of an invoke step (with its input and output models).
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.invoke.InvokeStep;

public class InvokeStepObservable<T extends InvokeStep> extends StepObservable<T> {
	private GloopModelObservable inputModel;
	private GloopModelObservable outputModel;

	public InvokeStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T step) {
		super(gloopResolver, parent, step);
		inputModel = GloopObservableFactory.makeInvokeableContext(gloopResolver, this, step.getInputModel(true));
		outputModel = GloopObservableFactory.makeInvokeableContext(gloopResolver, this, step.getOutputModel(true));
	}

	public GloopModelObservable getInputModel() {
		return inputModel;
	}

	public void setInputModel(GloopModelObservable model) {
		GloopModelObservable old = inputModel;
		inputModel = model;
		invokeable.setInputModel(model == null ? null : model.getModel());
		firePropertyChange("inputModel", old, model);
	}

	public GloopModelObservable getOutputModel() {
		return outputModel;
	}

	public void setOutputModel(GloopModelObservable model) {
		GloopModelObservable old = outputModel;
		outputModel = model;
		invokeable.setOutputModel(model == null ? null : model.getModel());
		firePropertyChange("outputModel", old, model);
	}
}
