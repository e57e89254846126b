// Stand-in for the host IDE's wrap-in menu contribution; the host's own wrap-in commands are not here, so it adds none itself.
package io.toro.coder.gloop.ui.handlers;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

public class WrapInContribItem extends CompoundContributionItem implements IWorkbenchContribution {

	protected IServiceLocator serviceLocator;

	@Override
	public void initialize(IServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		return new IContributionItem[0];
	}
}
