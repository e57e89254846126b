// Stand-in for the host IDE's auto-complete support for text fields.
package io.toro.coder.ui.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Text;

/** Proposes the given words that start with the text typed before the caret. */
public class TextAutoCompleteField {
	private final ContentProposalAdapter adapter;
	private final List<String> proposals;
	private Function<String, String> descriptionProvider = p -> null;

	private TextAutoCompleteField(Text text, List<String> proposals, KeyStroke trigger) {
		this.proposals = proposals;
		adapter = new ContentProposalAdapter(text, new TextContentAdapter(), (contents, position) -> {
			String prefix = contents.substring(0, position).toLowerCase();
			List<IContentProposal> result = new ArrayList<>();
			for (String p : this.proposals) {
				if (p.toLowerCase().startsWith(prefix)) {
					result.add(new ContentProposal(p, p, descriptionProvider.apply(p)));
				}
			}
			return result.toArray(new IContentProposal[0]);
		}, trigger, null);
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	public static TextAutoCompleteField create(Text text, List<String> proposals, KeyStroke trigger) {
		return new TextAutoCompleteField(text, proposals, trigger);
	}

	public ContentProposalAdapter getAdapter() {
		return adapter;
	}

	public void setDescriptionProvider(Function<String, String> descriptionProvider) {
		this.descriptionProvider = descriptionProvider;
	}
}
