// Stand-in for the host IDE's proposal provider.
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public interface ContentProposalProvider {

	/** Answers by calling the listener at most once; it may not call it at all. */
	void getProposals(Control control, ISelection selection, Object target, ContentProposalListener proposalListener);
}
