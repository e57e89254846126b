// Stand-in for the host IDE's document listener that reports each completed change.
package io.toro.coder.ui.util;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

public abstract class DocumentListener implements IDocumentListener {
	@Override
	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	@Override
	public void documentChanged(DocumentEvent event) {
		changed(event);
	}

	/** Called after each change of the document. */
	public abstract void changed(DocumentEvent event);
}
