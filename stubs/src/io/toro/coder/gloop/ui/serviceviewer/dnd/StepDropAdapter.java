// Stand-in for the host IDE's step drop support: moves dragged steps, inserts new ones at the drop location.
package io.toro.coder.gloop.ui.serviceviewer.dnd;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

public class StepDropAdapter extends ViewerDropAdapter {

	protected final GloopServiceViewer gloopViewer;

	public StepDropAdapter(GloopServiceViewer gloopViewer) {
		super(gloopViewer.getViewer());
		this.gloopViewer = gloopViewer;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if (gloopViewer.isReadOnly() || !LocalSelectionTransfer.getTransfer().isSupportedType(transferType))
			return false;
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty())
			return false;
		List<?> elements = ((IStructuredSelection) selection).toList();
		if (elements.stream().allMatch(IFile.class::isInstance))
			return true;
		if (!elements.stream().allMatch(StepObservable.class::isInstance))
			return false;
		for (Object o = target; o instanceof InvokeableObservable; o = ((InvokeableObservable<?>) o).getParent())
			if (elements.contains(o))
				return false;
		return true;
	}

	/** Moves the dragged steps to the drop location. */
	@Override
	public boolean performDrop(Object data) {
		if (!(data instanceof IStructuredSelection))
			return false;
		List<StepObservable<?>> steps = new ArrayList<>();
		for (Object o : ((IStructuredSelection) data).toList())
			if (o instanceof StepObservable)
				steps.add((StepObservable<?>) o);
		return performStepDrop(steps, true);
	}

	/** Puts the steps at the drop location: moves them when move is true, otherwise adds them as new steps. */
	protected boolean performStepDrop(List<StepObservable<?>> steps, boolean move) {
		if (steps.isEmpty() || gloopViewer.getUndoManager() == null)
			return false;
		Object target = getCurrentTarget();
		InvokeableObservable<?> parent = (InvokeableObservable<?>) gloopViewer.getGloopService();
		int index = -1;
		if (target instanceof StepParentObservable && target instanceof InvokeableObservable && getCurrentLocation() == LOCATION_ON)
			parent = (InvokeableObservable<?>) target;
		else if (target instanceof StepObservable && ((StepObservable<?>) target).getParent() instanceof StepParentObservable) {
			parent = ((StepObservable<?>) target).getParent();
			index = ((StepParentObservable) parent).getSteps().indexOf(target) + (getCurrentLocation() == LOCATION_BEFORE ? 0 : 1);
		}
		if (move)
			gloopViewer.getUndoManager().execute(GloopOperationFactory.createMoveSteps(steps, parent, index));
		else {
			BatchOperation.BatchOperationBuilder batch = new BatchOperation.BatchOperationBuilder("Drop Steps");
			for (int i = 0; i < steps.size(); i++)
				batch.addOperation(GloopOperationFactory.createAddStep(parent, steps.get(i), index < 0 ? -1 : index + i));
			gloopViewer.getUndoManager().execute(batch.build());
		}
		gloopViewer.getViewer().setSelection(new StructuredSelection(steps), true);
		return true;
	}
}
