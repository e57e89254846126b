// Stand-in for the host IDE's tabbed property sheet page.
package io.toro.coder.ui.control.tab;

import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabContents;

/** The platform page for the contributor's tabs; it focuses a section's own controls and answers its adapters (help). */
public class TabbedPropertySheetPage extends org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage implements IAdaptable {
	public TabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
		super(contributor);
	}

	private ISection[] sections() {
		TabContents tab = getCurrentTab();
		return tab == null ? new ISection[0] : tab.getSections();
	}

	@Override
	public void setFocus() {
		for (ISection section : sections()) {
			if (section instanceof TabbedPropertySection) {
				List<Control> controls = ((TabbedPropertySection) section).getFocusableControls();
				if (!controls.isEmpty() && !controls.get(0).isDisposed() && controls.get(0).setFocus()) {
					return;
				}
			}
		}
		super.setFocus();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		for (ISection section : sections()) {
			T result = Adapters.adapt(section, adapter);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
}
