// Stand-in for the host IDE's tree ruler column: paints one mark per visible tree row.
package io.toro.coder.ui.control.ruler;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;

public abstract class RulerColumn {

	private final int width;

	private TreeRuler ruler;

	public RulerColumn(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public TreeRuler getRuler() {
		return ruler;
	}

	void setRuler(TreeRuler ruler) {
		this.ruler = ruler;
	}

	/** Paints the mark of one row; bounds is the row's cell in this column. */
	protected abstract void paint(GC gc, TreeItem item, Object element, Rectangle bounds);

	/** Tool tip shown for a row's mark, or null. */
	protected String getToolTip(Object element) {
		return null;
	}

	/** Called when the row's cell in this column is double-clicked. */
	protected void doubleClicked(Object element) {
	}
}
