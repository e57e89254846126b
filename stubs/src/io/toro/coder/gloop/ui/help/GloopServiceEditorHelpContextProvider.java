// Stand-in for the host IDE's help context provider of the Gloop service editor: one context per kind of step.
package io.toro.coder.gloop.ui.help;

import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.help.provider.AbstractStructuredSelectionContextProvider;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class GloopServiceEditorHelpContextProvider extends AbstractStructuredSelectionContextProvider {

	public static final String GLOOP_SERVICE_EDITOR = "io.toro.coder.gloop.ui.gloop_service_editor";

	public static final String MAPLINE = "io.toro.coder.gloop.ui.mapline";

	public static final String INVOKE_STEP = "io.toro.coder.gloop.ui.invoke_step";

	public static final String STEP = "io.toro.coder.gloop.ui.step";

	public GloopServiceEditorHelpContextProvider(StructuredViewer viewer) {
		super(viewer);
		defaultContextId = GLOOP_SERVICE_EDITOR;
	}

	public String getContextId(Object target, IStructuredSelection selection) {
		if (target instanceof MaplineStepObservable)
			return MAPLINE;
		if (target instanceof InvokeStepObservable)
			return INVOKE_STEP;
		return target instanceof StepObservable ? STEP : GLOOP_SERVICE_EDITOR;
	}
}
