// Stand-in for the host IDE's General section of a Gloop service.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** The service's name (it follows the file, so it is read-only here) and its step count. */
public class GloopServiceGeneralSection extends ObservableSection<AbstractGloopServiceObservable<?>> {
	private Text name;
	private Text steps;

	@Override
	protected AbstractGloopServiceObservable<?> toInput(Object element) {
		return element instanceof AbstractGloopServiceObservable ? (AbstractGloopServiceObservable<?>) element : null;
	}

	@Override
	protected void createContents(Composite body) {
		name = createText(body, "Name:", "name", SWT.READ_ONLY);
		steps = createText(body, "Steps:", "steps", SWT.READ_ONLY);
	}

	@Override
	protected void refreshContents() {
		show(name, input.getName());
		show(steps, input.getSteps().size());
	}

	@Override
	protected void updateTitle(CLabel title, AbstractGloopServiceObservable<?> service) {
		title.setText(service.getName() == null ? "" : service.getName());
		title.setImage(getTitleImage(service));
	}

	/** The image shown beside the service's name. */
	protected Image getTitleImage(AbstractGloopServiceObservable<?> gloopService) {
		return null;
	}
}
