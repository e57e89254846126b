// Stand-in for the host IDE's chained (template) proposal.
package io.toro.coder.ui.contentassist.template;

import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

public interface TemplateProposal extends ContentProposal {

	/** Prompt of the next stage's popup. */
	String getMessage();

	/** Selection (assist target) for the next stage, or null to keep the current one. */
	ISelection getSelection(ContentAssistContext context);

	/** Providers of the next stage; null or empty ends the chain. */
	Set<ContentProposalProvider> next(ContentAssistContext context, Set<ContentProposalProvider> proposalProviders,
			ContentProposal proposal);
}
