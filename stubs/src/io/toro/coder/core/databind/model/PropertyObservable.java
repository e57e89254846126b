// Stand-in for the host IDE's observable bean: property listeners, "changed" bubbling and reflective access.
package io.toro.coder.core.databind.model;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fires a property event for each change and then a "changed" event on itself and on every observable above it
 * (its owner chain), with the changed observable as source and the changed property as source property name.
 * A listener added for a null or empty property gets every event.
 */
public abstract class PropertyObservable {
	public static final String CHANGED = "changed";

	private final List<Object[]> listeners = new ArrayList<>();
	private PropertyObservable owner;

	public PropertyObservable getOwner() {
		return owner;
	}

	public void setOwner(PropertyObservable owner) {
		this.owner = owner;
	}

	public void addModelPropertyChangeListener(String property, ModelPropertyChangeListener listener) {
		listeners.add(new Object[] { property, listener });
	}

	public void addModelPropertyChangeListener(ModelPropertyChangeListener listener) {
		addModelPropertyChangeListener(null, listener);
	}

	public void removePropertyChangeListener(String property, ModelPropertyChangeListener listener) {
		listeners.removeIf(l -> l[1] == listener && Objects.equals(l[0], property));
	}

	public void removePropertyChangeListener(ModelPropertyChangeListener listener) {
		listeners.removeIf(l -> l[1] == listener);
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		if (!CHANGED.equals(property) && Objects.equals(oldValue, newValue) && oldValue != null)
			return;
		notify(new ModelPropertyChangeEvent(this, property, oldValue, newValue));
		ModelPropertyChangeEvent changed = new ModelPropertyChangeEvent(this, CHANGED, property, oldValue, newValue);
		for (PropertyObservable o = this; o != null; o = o.owner) {
			o.changing(changed);
			o.notify(changed);
		}
	}

	/** Called on this observable and those above it before their "changed" listeners run. */
	protected void changing(ModelPropertyChangeEvent event) {
	}

	private void notify(ModelPropertyChangeEvent e) {
		for (Object[] l : new ArrayList<>(listeners)) {
			String p = (String) l[0];
			if (p == null || p.isEmpty() || p.equals(e.getPropertyName()))
				((ModelPropertyChangeListener) l[1]).propertyChanged(e);
		}
	}

	/** The value of a bean property of this observable, read with its getter. */
	public Object getProperty(String property) {
		try {
			Method m = descriptor(property).getReadMethod();
			return m == null ? null : m.invoke(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a bean property of this observable with its setter (which fires the change). */
	public void setProperty(String property, Object value) {
		try {
			Method m = descriptor(property).getWriteMethod();
			if (m == null)
				throw new IllegalArgumentException("Read-only property " + property + " of " + getClass().getSimpleName());
			m.invoke(this, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	public boolean hasProperty(String property) {
		try {
			descriptor(property);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private PropertyDescriptor descriptor(String property) {
		try {
			for (PropertyDescriptor d : java.beans.Introspector.getBeanInfo(getClass()).getPropertyDescriptors())
				if (d.getName().equals(property))
					return d;
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("No property " + property + " in " + getClass().getSimpleName());
	}
}
