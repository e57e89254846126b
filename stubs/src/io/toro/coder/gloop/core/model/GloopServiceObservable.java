// Stand-in for the host IDE's view of an observable Gloop service.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.gloop.service.GloopService;
import java.util.List;

public interface GloopServiceObservable extends StepParentObservable {
	GloopService getGloopService();

	String getName();

	boolean isReadOnly();

	List<StepObservable<?>> getSteps();

	void addModelPropertyChangeListener(String property, ModelPropertyChangeListener listener);

	void removePropertyChangeListener(String property, ModelPropertyChangeListener listener);
}
