// Stand-in for the host IDE's proposal callback.
package io.toro.coder.ui.contentassist;

import java.util.List;

@FunctionalInterface
public interface ContentProposalListener {

	/** Hands over the full proposal list of one provider. */
	void accept(List<? extends ContentProposal> proposals);
}
