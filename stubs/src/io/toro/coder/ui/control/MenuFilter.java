// Stand-in for the host IDE's context-menu filter.
package io.toro.coder.ui.control;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public final class MenuFilter {
	private MenuFilter() {
	}

	/** Removes the items with the given ids each time the menu is about to show (after contributions are added). */
	public static void filter(MenuManager menu, String[] ids) {
		List<String> hidden = Arrays.asList(ids);
		remove(menu, hidden);
		menu.addMenuListener(m -> remove(m, hidden));
	}

	private static void remove(IContributionManager manager, List<String> hidden) {
		for (IContributionItem item : manager.getItems()) {
			if (item.getId() != null && hidden.contains(item.getId())) {
				manager.remove(item);
			} else if (item instanceof IMenuManager) {
				remove((IMenuManager) item, hidden);
			}
		}
	}
}
