// Stand-in for the host IDE's proposal category.
package io.toro.coder.ui.contentassist;

import org.eclipse.swt.graphics.Image;

public class ContentProposalCategory {

	private final String id;
	private final String label;
	private final Image image;

	public ContentProposalCategory(String id, String label, Image image) {
		this.id = id;
		this.label = label;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public Image getImage() {
		return image;
	}
}
