// Stand-in for the host IDE's tabbed property section contract.
package io.toro.coder.ui.control.tab;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.tabbed.ISection;

/** A section that names the controls that take the focus when its tab is focused. */
public interface TabbedPropertySection extends ISection {
	List<Control> getFocusableControls();
}
