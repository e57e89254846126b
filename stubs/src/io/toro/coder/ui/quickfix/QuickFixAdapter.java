// Stand-in for the host IDE's quick-fix adapter of an editor.
package io.toro.coder.ui.quickfix;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.graphics.Point;

public interface QuickFixAdapter {

	/** The problem markers of a target, never null. */
	List<IMarker> getMarkers(Object target);

	/** Where the quick-fix popup opens, in display coordinates, or null for no anchor. */
	Point getInsertionPoint(Object target);
}
