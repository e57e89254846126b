// Stand-in for the host IDE's driver of chained template proposals.
package io.toro.coder.ui.contentassist.template;

import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentAssistListener;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

/**
 * After a template proposal is applied, asks it for the next stage's providers, moves the selection
 * to its target and opens the stage popup with its message; a proposal picked in a stage is applied
 * first and then passed to the same template's next(). An empty or null set ends the chain.
 */
public class ContentAssistTemplateAdapter implements ContentAssistListener {

	private final ContentAssistAdapter adapter;
	private final Set<ContentProposalProvider> providers;
	private TemplateProposal current;

	public ContentAssistTemplateAdapter(ContentAssistAdapter adapter, Set<ContentProposalProvider> providers) {
		this.adapter = adapter;
		this.providers = providers;
	}

	@Override
	public void proposalApplied(ContentAssistAdapter source, ContentAssistContext context, ContentProposal proposal) {
		TemplateProposal template = current;
		if (template == null && proposal instanceof TemplateProposal)
			template = (TemplateProposal) proposal;
		if (template == null)
			return;
		current = template;
		Set<ContentProposalProvider> next = template.next(context, providers, proposal);
		ISelection selection = template.getSelection(context);
		if (selection != null)
			adapter.getControlAdapter().setSelection(selection);
		if (next == null || next.isEmpty()) {
			current = null;
			return;
		}
		if (!adapter.openStage(next, template.getMessage()))
			current = null;
	}

	@Override
	public void popupCancelled(ContentAssistAdapter source) {
		current = null;
	}
}
