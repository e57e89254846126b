// Stand-in for the host IDE's provider of invoke-code step proposals.
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Collections;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/** The host's code resources and their invoke steps have no stand-in, so this offers no proposals. */
public class InvokeCodeContentProposalProvider implements ContentProposalProvider {

	public static final String CATEGORY = "invokeCode";

	public InvokeCodeContentProposalProvider(GloopResourceMetadataCache metadataCache, String root, int priority) {
	}

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener listener) {
		listener.accept(Collections.emptyList());
	}
}
