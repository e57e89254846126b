// Stand-in for the host IDE's property source of a Gloop model observable.
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;

import org.eclipse.ui.views.properties.IPropertySource;

/** A property source for one observable; its edits go through the undo manager. */
public interface GloopPropertySource<T> extends IPropertySource {
	void setSource(T source);

	void setGloopResolver(CoderGloopResolver gloopResolver);

	void setUndoManager(UndoManager undoManager);
}
