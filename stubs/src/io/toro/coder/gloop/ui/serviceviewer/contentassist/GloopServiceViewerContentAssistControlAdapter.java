// Stand-in for the host IDE's bridge between content assist and the Gloop service viewer.
package io.toro.coder.gloop.ui.serviceviewer.contentassist;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;
import io.toro.coder.ui.contentassist.ContentAssistControlAdapter;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class GloopServiceViewerContentAssistControlAdapter implements ContentAssistControlAdapter {

	private final GloopServiceViewer viewer;

	public GloopServiceViewerContentAssistControlAdapter(GloopServiceViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public ISelection getSelection() {
		return viewer.getViewer().getSelection();
	}

	/** The first selected element, or the viewer's input (the service) when nothing is selected. */
	@Override
	public Object getTarget() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty())
			return ((IStructuredSelection) selection).getFirstElement();
		return viewer.getViewer().getInput();
	}

	@Override
	public void setSelection(ISelection selection) {
		viewer.getViewer().setSelection(selection, true);
	}

	@Override
	public UndoManager getUndoManager() {
		return viewer.getUndoManager();
	}

	@Override
	public boolean isEnabled() {
		return !viewer.isReadOnly();
	}

	@Override
	public Point getPopupLocation() {
		Tree tree = viewer.getTree();
		TreeItem[] items = tree.getSelection();
		if (items.length == 0)
			return tree.toDisplay(0, 0);
		Rectangle b = items[0].getBounds();
		return tree.toDisplay(b.x, b.y + b.height);
	}
}
