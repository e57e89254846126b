// Stand-in for the host IDE's base property source: bean properties of an observable, set through undoable operations.
package io.toro.coder.gloop.ui.property;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;

import java.util.Objects;

public abstract class AbstractGloopPropertySource<T> implements GloopPropertySource<T> {
	protected T property;
	protected CoderGloopResolver gloopResolver;
	protected UndoManager undoManager;

	@Override
	public void setSource(T source) {
		this.property = source;
	}

	@Override
	public void setGloopResolver(CoderGloopResolver gloopResolver) {
		this.gloopResolver = gloopResolver;
	}

	@Override
	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
	}

	@Override
	public Object getEditableValue() {
		return property;
	}

	/** The bean property of the source, "" for a null text so that text cell editors accept it. */
	@Override
	public Object getPropertyValue(Object id) {
		if (!(property instanceof PropertyObservable) || !((PropertyObservable) property).hasProperty((String) id)) {
			return null;
		}
		Object value = ((PropertyObservable) property).getProperty((String) id);
		return value == null ? "" : value;
	}

	/** Sets the bean property with one undoable operation; an unchanged value creates no undo entry. */
	@Override
	public void setPropertyValue(Object id, Object value) {
		if (!(property instanceof PropertyObservable)) {
			return;
		}
		PropertyObservable observable = (PropertyObservable) property;
		Object old = observable.getProperty((String) id);
		if (Objects.equals(old, value) || old == null && "".equals(value)) {
			return;
		}
		if (undoManager != null) {
			undoManager.execute(GloopOperationFactory.createSetProperty(observable, (String) id, value));
		} else {
			observable.setProperty((String) id, value);
		}
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}
}
