// Stand-in for the host IDE's model change event: the observable that changed and its property name.
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeEvent;

public class ModelPropertyChangeEvent extends PropertyChangeEvent {
	private static final long serialVersionUID = 1L;
	private final String sourcePropertyName;

	public ModelPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
		this(source, propertyName, propertyName, oldValue, newValue);
	}

	/** An event fired as {@code propertyName} (e.g. "changed") for a change of {@code sourcePropertyName} on source. */
	public ModelPropertyChangeEvent(Object source, String propertyName, String sourcePropertyName, Object oldValue,
			Object newValue) {
		super(source, propertyName, oldValue, newValue);
		this.sourcePropertyName = sourcePropertyName;
	}

	public String getSourcePropertyName() {
		return sourcePropertyName;
	}
}
