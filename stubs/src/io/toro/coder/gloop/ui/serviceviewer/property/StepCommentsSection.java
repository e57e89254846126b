// Stand-in for the host IDE's Comments section of a Gloop step.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.gloop.core.model.StepObservable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class StepCommentsSection extends ObservableSection<StepObservable<?>> {
	private Text comments;

	@Override
	protected StepObservable<?> toInput(Object element) {
		return element instanceof StepObservable ? (StepObservable<?>) element : null;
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
	protected void updateTitle(CLabel title, StepObservable<?> step) {
		title.setText(getTitle(step));
		title.setImage(getTitleImage(step));
	}

	/** A descriptive title for the step: its kind and line, e.g. "Set:4". */
	protected String getTitle(StepObservable<?> property) {
		return StepGeneralSection.describe(property);
	}

	protected Image getTitleImage(StepObservable<?> property) {
		return null;
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}
}
