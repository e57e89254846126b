// Stand-in for the host IDE's content-assist proposal type.
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;

public interface ContentProposal {

	String getLabel();

	Image getImage();

	String getInfo();

	/** Lower-case text the typed filter is matched against. */
	String getFilterText();

	String getCategory();

	int getPriority();

	/** Applies the proposal; a non-null result becomes the viewer selection. */
	ISelection apply(ContentAssistContext context);
}
