// Stand-in for the host IDE's observable of a Gloop element that holds steps or maps (service, step, mapline).
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.resolver.GloopResolver;
import java.util.Collections;
import java.util.List;

public abstract class InvokeableObservable<T> extends PropertyObservable {
	protected final T invokeable;
	private GloopResolver gloopResolver;

	protected InvokeableObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T invokeable) {
		this.gloopResolver = gloopResolver;
		this.invokeable = invokeable;
		setOwner(parent);
	}

	public T getInvokeable() {
		return invokeable;
	}

	public GloopResolver getGloopResolver() {
		return gloopResolver;
	}

	public void setGloopResolver(GloopResolver gloopResolver) {
		this.gloopResolver = gloopResolver;
	}

	/** The observable holding this one (a step, a step parent or the service), or null when detached. */
	public InvokeableObservable<?> getParent() {
		return getOwner() instanceof InvokeableObservable<?> p ? p : null;
	}

	public void setParent(InvokeableObservable<?> parent) {
		setOwner(parent);
	}

	/** The service observable at the top of the parent chain, or null when detached. */
	public AbstractGloopServiceObservable<?> getGloopServiceObservable() {
		InvokeableObservable<?> o = this;
		while (o != null && !(o instanceof AbstractGloopServiceObservable<?>))
			o = o.getParent();
		return (AbstractGloopServiceObservable<?>) o;
	}

	/** The maplines of this element; none unless it is a step. */
	public List<MaplineStepObservable<?>> getLines() {
		return Collections.emptyList();
	}

	public boolean isReadOnly() {
		AbstractGloopServiceObservable<?> s = getGloopServiceObservable();
		return s != null && s != this && s.isReadOnly();
	}
}
