// Stand-in for the host IDE's bridge between content assist and the control it runs on.
package io.toro.coder.ui.contentassist;

import io.toro.coder.core.operation.UndoManager;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Point;

public interface ContentAssistControlAdapter {

	ISelection getSelection();

	/** The model object the assist works on (the selected element, or the input). */
	Object getTarget();

	void setSelection(ISelection selection);

	UndoManager getUndoManager();

	/** False while the control is read-only: the popup does not open. */
	default boolean isEnabled() {
		return true;
	}

	/** Where the popup opens, in display coordinates. */
	Point getPopupLocation();
}
