// Stand-in for the host IDE's paste adapter of the service viewer: turns clipboard content into steps inserted at the selection.
package io.toro.coder.gloop.ui.serviceviewer.dnd;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;

public abstract class PasteAdapter {

	protected final GloopServiceViewer viewer;

	protected PasteAdapter(GloopServiceViewer viewer) {
		this.viewer = viewer;
	}

	/** Pastes the clipboard content; false when it is not for this adapter. */
	public abstract boolean paste(Clipboard clipboard);

	/** Inserts the steps after the selected step, into a selected step parent, or at the end of the service. */
	protected boolean insert(List<StepObservable<?>> steps) {
		if (steps.isEmpty() || viewer.getUndoManager() == null)
			return false;
		Object selected = viewer.getStructuredSelection().getFirstElement();
		InvokeableObservable<?> parent = (InvokeableObservable<?>) viewer.getGloopService();
		int index = -1;
		if (selected instanceof StepParentObservable && selected instanceof InvokeableObservable)
			parent = (InvokeableObservable<?>) selected;
		else if (selected instanceof StepObservable && ((StepObservable<?>) selected).getParent() instanceof StepParentObservable) {
			parent = ((StepObservable<?>) selected).getParent();
			index = ((StepParentObservable) parent).getSteps().indexOf(selected) + 1;
		}
		BatchOperation.BatchOperationBuilder batch = new BatchOperation.BatchOperationBuilder("Paste Steps");
		for (int i = 0; i < steps.size(); i++)
			batch.addOperation(GloopOperationFactory.createAddStep(parent, steps.get(i), index < 0 ? -1 : index + i));
		viewer.getUndoManager().execute(batch.build());
		viewer.getViewer().setSelection(new StructuredSelection(steps), true);
		return true;
	}
}
