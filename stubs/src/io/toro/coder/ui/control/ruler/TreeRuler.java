// Stand-in for the host IDE's tree ruler: a strip beside a tree whose columns mark the visible rows.
package io.toro.coder.ui.control.ruler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeRuler {

	private final TreeViewer viewer;

	private final Canvas canvas;

	private final List<RulerColumn> columns = new ArrayList<>();

	public TreeRuler(Composite parent, TreeViewer viewer) {
		this.viewer = viewer;
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
		data.widthHint = 0;
		canvas.setLayoutData(data);
		canvas.addListener(SWT.Paint, e -> paint(e.gc));
		canvas.addListener(SWT.MouseDoubleClick, e -> hit(e, true));
		canvas.addListener(SWT.MouseHover, e -> hit(e, false));
		Tree tree = viewer.getTree();
		Listener redraw = e -> updateRulers();
		for (int type : new int[] { SWT.Expand, SWT.Collapse, SWT.Resize, SWT.Paint })
			tree.addListener(type, redraw);
		if (tree.getVerticalBar() != null)
			tree.getVerticalBar().addListener(SWT.Selection, redraw);
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public Canvas getControl() {
		return canvas;
	}

	public void addRulerColumn(RulerColumn column) {
		column.setRuler(this);
		columns.add(column);
		((GridData) canvas.getLayoutData()).widthHint = columns.stream().mapToInt(RulerColumn::getWidth).sum();
		canvas.getParent().layout(true);
		updateRulers();
	}

	/** Redraws every column. */
	public void updateRulers() {
		if (!canvas.isDisposed())
			canvas.redraw();
	}

	private List<TreeItem> visibleItems() {
		List<TreeItem> result = new ArrayList<>();
		collect(viewer.getTree().getItems(), viewer.getTree().getClientArea(), result);
		return result;
	}

	private void collect(TreeItem[] items, Rectangle area, List<TreeItem> result) {
		for (TreeItem item : items) {
			Rectangle b = item.getBounds();
			if (b.y + b.height >= area.y && b.y <= area.y + area.height)
				result.add(item);
			if (item.getExpanded())
				collect(item.getItems(), area, result);
		}
	}

	private int offset() {
		return viewer.getTree().getLocation().y - canvas.getLocation().y + viewer.getTree().getHeaderHeight();
	}

	private void paint(GC gc) {
		if (viewer.getTree().isDisposed())
			return;
		int dy = offset();
		for (TreeItem item : visibleItems()) {
			Rectangle b = item.getBounds();
			int x = 0;
			for (RulerColumn column : columns) {
				column.paint(gc, item, item.getData(), new Rectangle(x, b.y + dy, column.getWidth(), b.height));
				x += column.getWidth();
			}
		}
	}

	private void hit(Event e, boolean doubleClick) {
		int dy = offset();
		for (TreeItem item : visibleItems()) {
			Rectangle b = item.getBounds();
			if (e.y < b.y + dy || e.y >= b.y + dy + b.height)
				continue;
			int x = 0;
			for (RulerColumn column : columns) {
				if (e.x >= x && e.x < x + column.getWidth()) {
					if (doubleClick)
						column.doubleClicked(item.getData());
					else
						canvas.setToolTipText(column.getToolTip(item.getData()));
					return;
				}
				x += column.getWidth();
			}
		}
		if (!doubleClick)
			canvas.setToolTipText(null);
	}
}
