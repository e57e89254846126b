// Stand-in for the host IDE's content-assist listener.
package io.toro.coder.ui.contentassist;

import java.util.function.Consumer;

public interface ContentAssistListener {

	/** The popup is about to show for this context. */
	default void popupAboutToShow(ContentAssistAdapter adapter, ContentAssistContext context) {
	}

	/** A proposal was applied; the popup is closed. */
	default void proposalApplied(ContentAssistAdapter adapter, ContentAssistContext context, ContentProposal proposal) {
	}

	/** The popup closed without a proposal being applied. */
	default void popupCancelled(ContentAssistAdapter adapter) {
	}

	static ContentAssistListener aboutToShow(Consumer<ContentAssistContext> consumer) {
		return new ContentAssistListener() {
			@Override
			public void popupAboutToShow(ContentAssistAdapter adapter, ContentAssistContext context) {
				consumer.accept(context);
			}
		};
	}
}
