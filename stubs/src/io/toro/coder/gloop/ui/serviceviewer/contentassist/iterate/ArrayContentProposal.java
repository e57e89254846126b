// Stand-in for the host IDE's proposal of an array in a step's context.
package io.toro.coder.gloop.ui.serviceviewer.contentassist.iterate;

import io.toro.coder.ui.contentassist.DefaultContentProposal;

import org.eclipse.swt.graphics.Image;

/** Chooses an array: it changes nothing itself, the template that asked for it reads getPath(). */
public class ArrayContentProposal extends DefaultContentProposal {

	private final String[] path;

	public ArrayContentProposal(String[] path, Image image, String category, int priority) {
		super(path == null ? "none" : String.join("/", path), image, path == null ? "No array" : "Array " + String.join("/", path),
				path == null ? "none" : String.join(" ", path), category, priority, path == null ? "none" : String.join("/", path));
		this.path = path;
	}

	/** Names from the context down to the array; null for the "none" entry. */
	public String[] getPath() {
		return path;
	}
}
