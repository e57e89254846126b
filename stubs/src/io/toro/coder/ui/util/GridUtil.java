// Stand-in for the host IDE's grid-layout helpers.
package io.toro.coder.ui.util;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class GridUtil {
	private GridUtil() {
	}

	/** Shows the control and lets the grid lay it out; the caller then calls layout(). */
	public static void include(Control control) {
		setExcluded(control, false);
	}

	/** Hides the control and takes it out of the grid; the caller then calls layout(). */
	public static void exclude(Control control) {
		setExcluded(control, true);
	}

	private static void setExcluded(Control control, boolean exclude) {
		if (control.getLayoutData() instanceof GridData) {
			((GridData) control.getLayoutData()).exclude = exclude;
		}
		control.setVisible(!exclude);
	}
}
