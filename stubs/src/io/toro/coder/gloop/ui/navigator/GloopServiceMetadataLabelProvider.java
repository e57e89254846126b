// Stand-in for the host IDE's Project Explorer label provider of Gloop service metadata.
package io.toro.coder.gloop.ui.navigator;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.gloop.develop.model.GloopServiceMetadata;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class GloopServiceMetadataLabelProvider extends LabelProvider {
	@Override
	public String getText(Object element) {
		return element instanceof GloopServiceMetadata ? ((GloopServiceMetadata) element).getName() : super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		return CoderUIPlugin.getImage("gloop_template");
	}
}
