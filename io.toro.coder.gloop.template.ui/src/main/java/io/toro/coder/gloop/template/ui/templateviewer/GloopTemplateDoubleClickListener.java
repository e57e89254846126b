/*
 * Changes what a double-click in the template tree acts on: a container tag step is replaced by
 * its MapStepObservable adapter, so the inherited listener treats it as a map step. Every other
 * target passes through unchanged.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewerDoubleClickListener;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.ui.handlers.IHandlerService;

public class GloopTemplateDoubleClickListener extends GloopServiceViewerDoubleClickListener {

	public GloopTemplateDoubleClickListener(GloopServiceViewer gloopViewer, IHandlerService handlerService) {
		super(gloopViewer, handlerService);
	}

	@Override
	protected Object getTarget(DoubleClickEvent event) {
		Object target = super.getTarget(event);
		
		if (target instanceof ContainerTagStepObservable) {
			target = ((ContainerTagStepObservable) target).getAdapter(MapStepObservable.class);
		}
		
		return target;
	}
}
