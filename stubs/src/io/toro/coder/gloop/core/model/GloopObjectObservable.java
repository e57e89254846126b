// Stand-in for the host IDE's observable of a model property.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopObject;

public abstract class GloopObjectObservable<T extends GloopObject> extends PropertyObservable {
	protected final T object;
	private boolean readOnly;

	protected GloopObjectObservable(PropertyObservable owner, T object) {
		this.object = object;
		setOwner(owner);
	}

	public T getGloopObject() {
		return object;
	}

	public String getName() {
		return object.getName();
	}

	public void setName(String name) {
		String old = getName();
		object.setName(name);
		firePropertyChange("name", old, name);
	}

	/** The name shown and used in paths. */
	public String getAlias() {
		return object.getName();
	}

	public boolean isArray() {
		return object.isArray();
	}

	public GloopModelObservable getParentModel() {
		return getOwner() instanceof GloopModelObservable m ? m : null;
	}

	/** Names from the top model down to this one joined with '/'; the top model's own name only with includeRoot. */
	public String getPath(boolean includeRoot) {
		GloopModelObservable parent = getParentModel();
		if (parent == null)
			return includeRoot ? getAlias() : "";
		String p = parent.getPath(includeRoot);
		return p.isEmpty() ? getAlias() : p + "/" + getAlias();
	}

	public boolean isReadOnly() {
		return readOnly || getParentModel() != null && getParentModel().isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		firePropertyChange("readOnly", old, readOnly);
	}
}
