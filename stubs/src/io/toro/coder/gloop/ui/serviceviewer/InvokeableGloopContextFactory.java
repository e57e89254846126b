// Stand-in for the host IDE's mapper context factory for steps of a Gloop service.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.util.GloopContextUtil;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.gloop.resolver.GloopResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;

public class InvokeableGloopContextFactory implements GloopContextFactory {

	protected GloopResolver gloopResolver;

	protected boolean includeSpecialProperties;

	private GloopServiceObservable gloopService;

	private final ModelPropertyChangeListener serviceListener = (ModelPropertyChangeEvent e) -> gloopServiceChanged(e);

	private final List<Consumer<ModelPropertyChangeEvent>> contextListeners = new CopyOnWriteArrayList<>();

	public InvokeableGloopContextFactory(GloopResolver gloopResolver, GloopServiceObservable gloopService) {
		this.gloopResolver = gloopResolver;
		setGloopService(gloopService);
	}

	public void setGloopService(GloopServiceObservable gloopService) {
		if (this.gloopService instanceof PropertyObservable)
			((PropertyObservable) this.gloopService).removePropertyChangeListener("changed", serviceListener);
		this.gloopService = gloopService;
		if (gloopService instanceof PropertyObservable)
			((PropertyObservable) gloopService).addModelPropertyChangeListener("changed", serviceListener);
	}

	public GloopServiceObservable getGloopService() {
		return gloopService;
	}

	public void setIncludeSpecialProperties(boolean includeSpecialProperties) {
		this.includeSpecialProperties = includeSpecialProperties;
	}

	@Override
	public GloopModelObservable[] makeContext(Object target) {
		if (target instanceof StepObservable)
			return GloopContextUtil.getContextForStep(gloopResolver, (StepObservable<?>) target, includeSpecialProperties);
		return new GloopModelObservable[0];
	}

	@Override
	public Image getImage(Object target) {
		return target instanceof StepObservable ? CoderUIPlugin.getImage("map_step") : null;
	}

	@Override
	public String getName(Object target) {
		if (target instanceof StepObservable) {
			StepObservable<?> step = (StepObservable<?>) target;
			return step.getStep().getClass().getSimpleName() + ": " + step.getLineNumber();
		}
		return String.valueOf(target);
	}

	public void addContextListener(Consumer<ModelPropertyChangeEvent> listener) {
		contextListeners.add(listener);
	}

	public void removeContextListener(Consumer<ModelPropertyChangeEvent> listener) {
		contextListeners.remove(listener);
	}

	/** Every change of the service model comes here; by default it changes the context. */
	protected void gloopServiceChanged(ModelPropertyChangeEvent e) {
		fireContextChanged(e);
	}

	protected void fireContextChanged(ModelPropertyChangeEvent e) {
		contextListeners.forEach(l -> l.accept(e));
	}
}
