// Stand-in for the host IDE's provider of flat-file-descriptor step proposals.
package io.toro.coder.gloop.ui.serviceviewer.contentassist.ffd;

import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/** Flat-file descriptor steps have no stand-in in the runtime model, so this offers no proposals. */
public class FlatFileDescriptorContentProposalProvider implements ContentProposalProvider {

	public FlatFileDescriptorContentProposalProvider(IProject project, int priority) {
	}

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener listener) {
		listener.accept(Collections.emptyList());
	}
}
