// Stand-in for the host IDE's help context provider that follows a viewer's selection.
package io.toro.coder.help.provider;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/** Asks getContextId about the first selected element; falls back to defaultContextId. */
public abstract class AbstractStructuredSelectionContextProvider implements IContextProvider, StructuredSelectionContextProvider {
	protected final StructuredViewer viewer;
	protected String defaultContextId;

	protected AbstractStructuredSelectionContextProvider(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public int getContextChangeMask() {
		return SELECTION;
	}

	@Override
	public IContext getContext(Object target) {
		IStructuredSelection selection = viewer == null ? StructuredSelection.EMPTY : viewer.getStructuredSelection();
		String id = getContextId(selection.getFirstElement(), selection);
		if (id == null) {
			id = defaultContextId;
		}
		return id == null ? null : HelpSystem.getContext(id);
	}

	@Override
	public String getSearchExpression(Object target) {
		return null;
	}

	@Override
	public abstract String getContextId(Object target, IStructuredSelection selection);
}
