// Stand-in for the host IDE's observable of a model in a step's or service's context (input, output, ...).
package io.toro.coder.gloop.core.model;

import io.toro.gloop.object.property.GloopModel;

public class InvokeableContextObservable extends GloopModelObservable {
	public InvokeableContextObservable(InvokeableObservable<?> invokeable, GloopModel model) {
		super(invokeable, model);
	}

	/** The service or step this context belongs to. */
	public InvokeableObservable<?> getInvokeable() {
		return getOwner() instanceof InvokeableObservable<?> i ? i : null;
	}
}
