// Stand-in for the host IDE's service viewer toolbar: the add-step toolbar and the wrap-in drop-down, filled by menu contributions.
package io.toro.coder.gloop.ui.serviceviewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.menus.IMenuService;

public class GloopServiceViewerToolBar extends Composite {

	public static final String ADD_STEP_TOOLBAR = "toolbar:io.toro.coder.gloop.ui.serviceviewer.addStep";

	public static final String WRAP_IN_MENU = "menu:io.toro.coder.gloop.ui.serviceviewer.wrapIn";

	private final ToolBarManager addStepToolBar;

	private final ToolBarManager wrapInToolBar;

	private final MenuManager wrapInMenu;

	private final IMenuService menuService;

	private GloopServiceViewer gloopServiceViewer;

	public GloopServiceViewerToolBar(Composite parent, int style, IMenuService menuService) {
		super(parent, SWT.NONE);
		this.menuService = menuService;
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).applyTo(this);
		addStepToolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		menuService.populateContributionManager(addStepToolBar, ADD_STEP_TOOLBAR);
		addStepToolBar.createControl(this);
		wrapInMenu = new MenuManager("Wrap In");
		menuService.populateContributionManager(wrapInMenu, WRAP_IN_MENU);
		wrapInToolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		Action wrapIn = new Action("Wrap In", IAction.AS_DROP_DOWN_MENU) {
			@Override
			public void runWithEvent(org.eclipse.swt.widgets.Event event) {
				ToolItem item = (ToolItem) event.widget;
				Menu menu = getMenuCreator().getMenu(item.getParent());
				org.eclipse.swt.graphics.Rectangle b = item.getBounds();
				menu.setLocation(item.getParent().toDisplay(b.x, b.y + b.height));
				menu.setVisible(true);
			}
		};
		wrapIn.setMenuCreator(new IMenuCreator() {
			private Menu menu;

			public Menu getMenu(Control parent) {
				if (menu == null || menu.isDisposed())
					menu = wrapInMenu.createContextMenu(parent);
				return menu;
			}

			public Menu getMenu(Menu parent) {
				return null;
			}

			public void dispose() {
				if (menu != null)
					menu.dispose();
			}
		});
		wrapInToolBar.add(wrapIn);
		wrapInToolBar.createControl(this);
		addDisposeListener(e -> {
			menuService.releaseContributions(addStepToolBar);
			menuService.releaseContributions(wrapInMenu);
			addStepToolBar.dispose();
			wrapInToolBar.dispose();
			wrapInMenu.dispose();
		});
	}

	public void setGloopServiceViewer(GloopServiceViewer gloopServiceViewer) {
		this.gloopServiceViewer = gloopServiceViewer;
		addStepToolBar.update(true);
	}

	public GloopServiceViewer getGloopServiceViewer() {
		return gloopServiceViewer;
	}

	public ToolBarManager getAddStepToolBar() {
		return addStepToolBar;
	}

	public MenuManager getWrapInMenu() {
		return wrapInMenu;
	}
}
