// Stand-in for the host IDE's add-step toolbar contribution; the host's own add-step commands are not here, so it adds none itself.
package io.toro.coder.gloop.ui.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

public class AddStepContribItem extends CompoundContributionItem implements IWorkbenchContribution {

	private final List<ToolItem> toolItems = new ArrayList<>();

	protected IServiceLocator serviceLocator;

	@Override
	public void initialize(IServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		return new IContributionItem[0];
	}

	/** In a toolbar the items are filled as tool items, one after the other. */
	@Override
	public void fill(ToolBar parent, int index) {
		toolItems.forEach(ToolItem::dispose);
		toolItems.clear();
		List<ToolItem> before = List.of(parent.getItems());
		for (IContributionItem item : getContributionItems())
			item.fill(parent, index < 0 ? -1 : index + parent.getItemCount() - before.size());
		for (ToolItem item : parent.getItems())
			if (!before.contains(item))
				toolItems.add(item);
	}

	@Override
	public void dispose() {
		toolItems.forEach(ToolItem::dispose);
		toolItems.clear();
		super.dispose();
	}
}
