// Stand-in for the host IDE's base wizard page.
package io.toro.coder.ui.wizard;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractCoderWizardPage extends org.eclipse.jface.wizard.WizardPage {
	private String helpContextId;

	protected AbstractCoderWizardPage(String pageName, String title, String description) {
		super(pageName, title, null);
		setDescription(description);
	}

	/** Builds the page's control; createControl makes it the page control. */
	protected abstract Composite createPage(Composite parent);

	@Override
	public void createControl(Composite parent) {
		Control control = createPage(parent);
		setControl(control);
		if (helpContextId != null && PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, helpContextId);
		}
	}

	public void setHelpContextId(String helpContextId) {
		this.helpContextId = helpContextId;
	}

	public String getHelpContextId() {
		return helpContextId;
	}

	/** Shows the message (null means valid) and completes the page exactly when it is valid. */
	public void updateErrorMessage(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}
}
