// Stand-in for the host IDE's label summing up a validator's last cycle.
package io.toro.coder.ui.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/** Shows "No problems" or e.g. "2 errors, 1 warning" after each validation cycle. */
public class ModelValidatorStatusLabel {

	private final CLabel label;
	private ModelValidator validator;
	private final ValidationCycleListener listener = v -> update();

	public ModelValidatorStatusLabel(Composite parent) {
		label = new CLabel(parent, SWT.NONE);
		label.addListener(SWT.Dispose, e -> setModelValidator(null));
	}

	public void setModelValidator(ModelValidator newValidator) {
		if (validator != null)
			validator.removeValidationCycleListener(listener);
		validator = newValidator;
		if (validator != null) {
			validator.addValidationCycleListener(listener);
			update();
		}
	}

	public CLabel getControl() {
		return label;
	}

	public String getText() {
		return label.getText();
	}

	private void update() {
		if (label.isDisposed() || validator == null)
			return;
		int errors = validator.count(IStatus.ERROR);
		int warnings = validator.count(IStatus.WARNING);
		String text = errors == 0 && warnings == 0 ? "No problems"
				: plural(errors, "error") + (errors > 0 && warnings > 0 ? ", " : "") + plural(warnings, "warning");
		String image = errors > 0 ? ISharedImages.IMG_OBJS_ERROR_TSK : warnings > 0 ? ISharedImages.IMG_OBJS_WARN_TSK : null;
		label.setText(text);
		label.setImage(image == null ? null : PlatformUI.getWorkbench().getSharedImages().getImage(image));
		label.getParent().layout(true);
	}

	private static String plural(int n, String word) {
		return n == 0 ? "" : n + " " + word + (n == 1 ? "" : "s");
	}
}
