// Stand-in for the host IDE's listener that applies the step filter preferences to a service viewer.
package io.toro.coder.gloop.ui.serviceviewer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class GloopServiceViewerPreferenceListener implements IPropertyChangeListener {

	private final GloopServiceViewer viewer;

	private final IPreferenceStore store;

	public GloopServiceViewerPreferenceListener(GloopServiceViewer viewer, IPreferenceStore store) {
		this.viewer = viewer;
		this.store = store;
		store.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (viewer.isDisposed())
			return;
		String key = event.getProperty();
		boolean value = store.getBoolean(key);
		switch (key) {
			case "stepFilter.methodSignatures": viewer.setShowMethodSignatures(value); break;
			case "stepFilter.namedParameters": viewer.setShowNamedParameters(value); break;
			case "stepFilter.gloovyScriptLines": viewer.setShowGloovyScriptLines(value); break;
			case "stepFilter.mapLines": viewer.setShowMaplines(value); break;
			default: break;
		}
	}

	public void dispose() {
		store.removePropertyChangeListener(this);
	}
}
