// Stand-in for the host IDE's styled-text helpers.
package io.toro.coder.ui.util;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.TextStyle;

public final class CoderStyler {
	private CoderStyler() {
	}

	/** A styler that draws the text in the given colour. */
	public static StyledString.Styler getColorStyler(Color color) {
		return new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.foreground = color;
			}
		};
	}
}
