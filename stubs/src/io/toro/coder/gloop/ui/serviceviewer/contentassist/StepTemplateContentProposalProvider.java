// Stand-in for the host IDE's provider of Gloop step templates.
package io.toro.coder.gloop.ui.serviceviewer.contentassist;

import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Collections;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/** The host's own step templates (service-flow patterns) have no stand-in; the template ones come from the plug-in's providers. */
public class StepTemplateContentProposalProvider implements ContentProposalProvider {

	public StepTemplateContentProposalProvider(GloopResolver gloopResolver, GloopContextFactory contextFactory, int priority) {
	}

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener listener) {
		listener.accept(Collections.emptyList());
	}
}
