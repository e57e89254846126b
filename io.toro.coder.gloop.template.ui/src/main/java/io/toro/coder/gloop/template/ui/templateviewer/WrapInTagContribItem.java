/*
 * Adds a "Tag" push item for the wrap-in-tag command at the top of the wrap-in menu items
 * inherited from WrapInContribItem. The service locator saved in initialize is used to build that
 * item, so initialize has to run before getContributionItems.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.gloop.ui.handlers.WrapInContribItem;
import io.toro.coder.ui.CoderUIPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.xtext.xbase.lib.Conversions;

public class WrapInTagContribItem extends WrapInContribItem {

    private IServiceLocator serviceLocator;

    @Override
    public void initialize(IServiceLocator serviceLocator) {
        super.initialize(serviceLocator);
        // Kept for getContributionItems, which needs the locator to build the command item.
        this.serviceLocator = serviceLocator;
    }

    @Override
    protected IContributionItem[] getContributionItems() {
        IContributionItem[] contributionItems = super.getContributionItems();
        // The inherited array is copied into a resizable list so the new item can be inserted.
        List<IContributionItem> items = new ArrayList<>(Arrays.asList(contributionItems));
        CommandContributionItemParameter contribParam = new CommandContributionItemParameter(
                this.serviceLocator, "",
                GloopTemplateUIConstants.ID_COMMAND_WRAP_IN_TAG,
                CommandContributionItem.STYLE_PUSH);
        contribParam.icon = CoderUIPlugin.getImageDescriptor("xml");
        contribParam.label = "Tag";
        // The tooltip repeats the label "Tag".
        contribParam.tooltip = contribParam.label;
        CommandContributionItem contrib = new CommandContributionItem(contribParam);
        contrib.setVisible(true);
        // Index 0 places the Tag item before all inherited wrap-in items.
        items.add(0, contrib);
        return (IContributionItem[]) Conversions.unwrapArray(items, IContributionItem.class);
    }
}
