// Stand-in for the host IDE's add-step toolbar contribution; the host's own add-step commands are not here, so it adds none itself.
package io.toro.coder.gloop.ui.handlers;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;
import org.eclipse.ui.services.IServiceLocator;

/** A toolbar &lt;dynamic&gt; is a control contribution to the workbench: its items go in a tool bar of their own. */
public class AddStepContribItem extends WorkbenchWindowControlContribution implements IWorkbenchContribution {

	private ToolBarManager manager;

	protected IServiceLocator serviceLocator;

	@Override
	public void initialize(IServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	/** The items of the tool bar, built anew each time the control is made. */
	protected IContributionItem[] getContributionItems() {
		return new IContributionItem[0];
	}

	@Override
	protected Control createControl(Composite parent) {
		if (manager != null)
			manager.dispose();
		manager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		for (IContributionItem item : getContributionItems())
			manager.add(item);
		return manager.createControl(parent);
	}

	@Override
	public void dispose() {
		if (manager != null)
			manager.dispose();
		manager = null;
		super.dispose();
	}
}
