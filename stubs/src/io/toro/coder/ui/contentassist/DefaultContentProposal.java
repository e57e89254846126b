// Stand-in for the host IDE's base content-assist proposal.
package io.toro.coder.ui.contentassist;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;

public class DefaultContentProposal implements ContentProposal {

	private final String label;
	private final Image image;
	private final String info;
	private final String filterText;
	private final String category;
	private final int priority;
	private final String key;

	public DefaultContentProposal(String label, Image image, String info, String filterText, String category,
			int priority, String key) {
		this.label = label;
		this.image = image;
		this.info = info;
		this.filterText = filterText == null ? "" : filterText.toLowerCase();
		this.category = category;
		this.priority = priority;
		this.key = key;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public String getFilterText() {
		return filterText;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	public String getKey() {
		return key;
	}

	/** Does nothing by default; subclasses change the model here. */
	@Override
	public ISelection apply(ContentAssistContext context) {
		return null;
	}

	@Override
	public String toString() {
		return label;
	}
}
