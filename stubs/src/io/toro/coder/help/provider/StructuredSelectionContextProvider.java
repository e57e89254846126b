// Stand-in for the host IDE's selection-based help context id source.
package io.toro.coder.help.provider;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface StructuredSelectionContextProvider {
	/** The help context id for the target, or null for none. */
	String getContextId(Object target, IStructuredSelection selection);
}
