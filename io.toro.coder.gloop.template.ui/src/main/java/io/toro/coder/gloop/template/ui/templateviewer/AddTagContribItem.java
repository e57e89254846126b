/*
 * Extends the inherited list of add-step menu entries with an "Add Tag" push item, placed first,
 * that fires the add-tag command. The service locator given to initialize is kept so
 * getContributionItems can build the command parameter from it, so initialize must run before the
 * items are requested.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.gloop.ui.handlers.AddStepContribItem;
import io.toro.coder.ui.CoderUIPlugin;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;

public class AddTagContribItem extends AddStepContribItem {

	private IServiceLocator serviceLocator;
	
	@Override
	public void initialize(IServiceLocator serviceLocator) {
		super.initialize(serviceLocator);
		// Stored after the superclass call because getContributionItems reads it; until initialize
		// has run it stays null.
		this.serviceLocator = serviceLocator;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected IContributionItem[] getContributionItems() {
		IContributionItem[] contributionItems = super.getContributionItems();
		
		// The array is copied into an ArrayList because the list from Arrays.asList is fixed-size,
		// and the add below would throw UnsupportedOperationException on it.
		ArrayList<IContributionItem> items = 
				new ArrayList<>(Arrays.asList(contributionItems));
		
		final CommandContributionItemParameter contribParam =
			    new CommandContributionItemParameter(
			            serviceLocator, "",
			            GloopTemplateUIConstants.ID_COMMAND_ADD_TAG,
			            CommandContributionItem.STYLE_PUSH
			    );
		
		contribParam.icon = CoderUIPlugin.getImageDescriptor("xml");
		contribParam.label = "Add Tag";
		contribParam.tooltip = contribParam.label;
		
		CommandContributionItem contrib =
			    new CommandContributionItem(contribParam);
		contrib.setVisible(true);
		
		// Index 0 puts Add Tag ahead of every inherited entry.
		items.add(0, contrib);
		
		return items.toArray(
		            new IContributionItem[items.size()]);
	}
	
}
