// Stand-in for the host IDE's editor support: the file-backed document provider of a Coder editor.
package io.toro.coder.ui.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

public class CoderEditorSupport extends TextFileDocumentProvider {

	/** Connects the input (a file editor input) and returns the document holding the file's text. */
	public IDocument createDocument(IEditorInput input) throws CoreException {
		connect(input);
		return getDocument(input);
	}

	public CoderEditorSupport getDocumentProvider() {
		return this;
	}
}
