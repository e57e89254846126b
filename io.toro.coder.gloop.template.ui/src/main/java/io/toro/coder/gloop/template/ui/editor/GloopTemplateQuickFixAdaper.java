/*
 * Supplies quick-fix support for the template tree viewer. Problem markers are looked up through
 * the validation adapter for the invokeable behind an observable. The quick-fix popup is anchored
 * under the first selected tree item, in screen coordinates.
 */
package io.toro.coder.gloop.template.ui.editor;

import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.gloop.ui.serviceviewer.validation.GloopProblemMarkerValidationAdapter;
import io.toro.coder.ui.quickfix.QuickFixAdapter;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;

public class GloopTemplateQuickFixAdaper implements QuickFixAdapter {
	
	private GloopProblemMarkerValidationAdapter adapter;
	private GloopTemplateViewer viewer;
	
	public GloopTemplateQuickFixAdaper(GloopProblemMarkerValidationAdapter adapter, GloopTemplateViewer viewer) {
		this.adapter = adapter;
		this.viewer = viewer;
	}

	@Override
	public List<IMarker> getMarkers(Object target) {
		// Only observables that wrap an invokeable carry markers; any other target yields an empty
		// list.
		if (target instanceof InvokeableObservable) {
			return adapter.getMarkers(((InvokeableObservable)target).getInvokeable());
		}
		
		return Collections.emptyList();
	}	

	@Override
	public Point getInsertionPoint(Object target) {
		// With nothing selected there is no anchor, so the method returns null.
		boolean hasSelection = viewer.getTree().getSelection().length > 0;
		
		if (hasSelection) {
			TreeItem selection = viewer.getTree().getSelection()[0];
			Rectangle bounds = selection.getBounds();
			// The bottom-left corner of the first selected item is used. For example, bounds (10,
			// 40, w, 18) give (10, 58), which is then converted from tree coordinates to display
			// coordinates.
			Point point = new Point(bounds.x, bounds.y + bounds.height);
			
			return viewer.getTree().toDisplay(point);
		}		
		return null;
	}	
}
