// Stand-in for the host IDE's reference adapter: what a Gloop element references, for reference search.
package io.toro.coder.gloop.ui.reference;

import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.integrate.ui.search.reference.Reference;

public class GloopReferenceAdapter {

	public Reference getReference(Object element) {
		return element instanceof InvokeStepObservable ? getReference((InvokeStepObservable<?>) element) : null;
	}

	/** The invoked service; plain invoke steps of the host's own services name none here. */
	public Reference getReference(InvokeStepObservable<?> invokeStep) {
		return null;
	}

	public Reference getIOReference(Object element, String[] propertyPath, boolean fromInput) {
		return element instanceof GloopServiceObservable
				? new GloopServiceIOReference(((GloopServiceObservable) element).getName(), propertyPath, fromInput)
				: null;
	}

	public boolean isReference(Object element) {
		return element instanceof InvokeStepObservable;
	}
}
