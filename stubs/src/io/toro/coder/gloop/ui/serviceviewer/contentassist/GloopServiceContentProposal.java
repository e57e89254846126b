// Stand-in for the host IDE's proposal that inserts a step at the assist target.
package io.toro.coder.gloop.ui.serviceviewer.contentassist;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;

/**
 * A selected step parent receives the new step at its end; any other step gets it right after
 * itself (a mapline counts as its owning step).
 */
public abstract class GloopServiceContentProposal extends DefaultContentProposal {

	public GloopServiceContentProposal(String label, Image image, String info, String filterText, String category,
			int priority, String key) {
		super(label, image, info, filterText, category, priority, key);
	}

	@Override
	public ISelection apply(ContentAssistContext context) {
		if (!(context.getTarget() instanceof InvokeableObservable))
			return null;
		InvokeableObservable<?> anchor = (InvokeableObservable<?>) context.getTarget();
		if (anchor instanceof StepParentObservable)
			return apply(context.getUndoManager(), anchor, -1);
		if (anchor instanceof MaplineStepObservable)
			anchor = anchor.getParent();
		if (!(anchor instanceof StepObservable))
			return null;
		InvokeableObservable<?> parent = anchor.getParent();
		if (parent == null)
			return null;
		int index = parent instanceof StepParentObservable
				? ((StepParentObservable) parent).getSteps().indexOf(anchor) + 1 : -1;
		return apply(context.getUndoManager(), parent, index);
	}

	protected abstract ISelection apply(UndoManager undoManager, InvokeableObservable<?> targetParent, int targetIndex);
}
