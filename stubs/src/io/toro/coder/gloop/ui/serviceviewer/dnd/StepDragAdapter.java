// Stand-in for the host IDE's step drag support: steps are dragged as a local selection.
package io.toro.coder.gloop.ui.serviceviewer.dnd;

import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class StepDragAdapter extends DragSourceAdapter {

	public static void support(GloopServiceViewer viewer) {
		viewer.getViewer().addDragSupport(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] { LocalSelectionTransfer.getTransfer() },
				new StepDragAdapter(viewer));
	}

	private final GloopServiceViewer viewer;

	public StepDragAdapter(GloopServiceViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		IStructuredSelection selection = viewer.getStructuredSelection();
		event.doit = !viewer.isReadOnly() && !selection.isEmpty()
				&& selection.toList().stream().allMatch(StepObservable.class::isInstance);
		if (event.doit)
			LocalSelectionTransfer.getTransfer().setSelection(selection);
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		event.data = LocalSelectionTransfer.getTransfer().getSelection();
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}
}
