// Stand-in for the host IDE's content-assist context.
package io.toro.coder.ui.contentassist;

import io.toro.coder.core.operation.UndoManager;

import org.eclipse.jface.viewers.ISelection;

public class ContentAssistContext {

	private final ISelection selection;
	private final Object target;
	private final UndoManager undoManager;

	public ContentAssistContext(ISelection selection, Object target, UndoManager undoManager) {
		this.selection = selection;
		this.target = target;
		this.undoManager = undoManager;
	}

	public ISelection getSelection() {
		return selection;
	}

	/** The model object the assist works on. */
	public Object getTarget() {
		return target;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}
}
