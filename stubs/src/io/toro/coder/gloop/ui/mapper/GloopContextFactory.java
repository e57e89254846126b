// Stand-in for the host IDE's mapper context factory: the context models shown for a mapped step.
package io.toro.coder.gloop.ui.mapper;

import io.toro.coder.gloop.core.model.GloopModelObservable;

import org.eclipse.swt.graphics.Image;

public interface GloopContextFactory {

	GloopModelObservable[] makeContext(Object target);

	Image getImage(Object target);

	String getName(Object target);
}
