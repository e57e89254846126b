// Stand-in for the host IDE's double-click handling in the service viewer.
package io.toro.coder.gloop.ui.serviceviewer;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class GloopServiceViewerDoubleClickListener implements IDoubleClickListener {

	protected final GloopServiceViewer gloopViewer;

	protected final IHandlerService handlerService;

	public GloopServiceViewerDoubleClickListener(GloopServiceViewer gloopViewer, IHandlerService handlerService) {
		this.gloopViewer = gloopViewer;
		this.handlerService = handlerService;
	}

	/** The element the double click acts on: the clicked element. */
	protected Object getTarget(DoubleClickEvent event) {
		return ((IStructuredSelection) event.getSelection()).getFirstElement();
	}

	/** An expandable element is expanded or collapsed; any other target is shown in the Properties view. */
	@Override
	public void doubleClick(DoubleClickEvent event) {
		Object clicked = ((IStructuredSelection) event.getSelection()).getFirstElement();
		Object target = getTarget(event);
		if (target == null)
			return;
		TreeViewer viewer = gloopViewer.getViewer();
		if (target == clicked && viewer.isExpandable(clicked)) {
			viewer.setExpandedState(clicked, !viewer.getExpandedState(clicked));
			return;
		}
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IPageLayout.ID_PROP_SHEET);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}
}
