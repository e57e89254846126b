// Stand-in for the host IDE's Comments section of a Gloop service.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class GloopServiceCommentsSection extends ObservableSection<AbstractGloopServiceObservable<?>> {
	private Text comments;

	@Override
	protected AbstractGloopServiceObservable<?> toInput(Object element) {
		return element instanceof AbstractGloopServiceObservable ? (AbstractGloopServiceObservable<?>) element : null;
	}

	@Override
	protected void createContents(Composite body) {
		comments = createText(body, "Comments:", "comments", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
	}

	@Override
	protected void refreshContents() {
		show(comments, input.getComments());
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

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}
}
