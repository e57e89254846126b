// Stand-in for the host IDE's cycle listener that decorates a title image with the worst severity.
package io.toro.coder.ui.validation;

import io.toro.coder.ui.CoderUIPlugin;

import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class UpdateImageValidationCycleListener implements ValidationCycleListener {

	private final Control control;
	private final Consumer<Image> imageConsumer;
	private final int quadrant;
	private final String imageKey;
	private final LocalResourceManager resources;

	/** quadrant is an IDecoration corner (0-3); other values put the overlay bottom left. */
	public UpdateImageValidationCycleListener(ModelValidator validator, Control control, Consumer<Image> imageConsumer,
			int quadrant, String imageKey) {
		this.control = control;
		this.imageConsumer = imageConsumer;
		this.quadrant = quadrant >= IDecoration.TOP_LEFT && quadrant <= IDecoration.BOTTOM_RIGHT ? quadrant
				: IDecoration.BOTTOM_LEFT;
		this.imageKey = imageKey;
		this.resources = new LocalResourceManager(JFaceResources.getResources(), control);
	}

	@Override
	public void validationCycleCompleted(ModelValidator validator) {
		if (control.isDisposed())
			return;
		int severity = validator.getMaxSeverity();
		Image base = CoderUIPlugin.getImage(imageKey);
		String overlay = severity >= IStatus.ERROR ? ISharedImages.IMG_DEC_FIELD_ERROR
				: severity == IStatus.WARNING ? ISharedImages.IMG_DEC_FIELD_WARNING : null;
		imageConsumer.accept(overlay == null ? base
				: resources.create(new DecorationOverlayIcon(base,
						PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(overlay), quadrant)));
	}
}
