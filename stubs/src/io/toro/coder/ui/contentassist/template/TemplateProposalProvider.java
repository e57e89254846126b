// Stand-in for the host IDE's provider of template proposals.
package io.toro.coder.ui.contentassist.template;

import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

public abstract class TemplateProposalProvider implements ContentProposalProvider {

	protected abstract List<TemplateProposal> makeTemplates(Control control, ISelection selection, Object target);

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener proposalListener) {
		List<TemplateProposal> templates = makeTemplates(control, selection, target);
		if (templates != null)
			proposalListener.accept(templates);
	}
}
