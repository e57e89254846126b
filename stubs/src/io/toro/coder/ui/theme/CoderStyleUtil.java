// Stand-in for the host IDE's theming helpers.
package io.toro.coder.ui.theme;

import org.eclipse.swt.widgets.Control;

public final class CoderStyleUtil {
	private CoderStyleUtil() {
	}

	/** Flat buttons blend with the background of their parent. */
	public static void styleFlatButton(Control control) {
		control.setBackground(control.getParent().getBackground());
	}
}
