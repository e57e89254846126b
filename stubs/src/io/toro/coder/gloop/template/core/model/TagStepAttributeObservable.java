// Stand-in for the host IDE's observable of one attribute of a tag step.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;

public class TagStepAttributeObservable extends PropertyObservable {
	private final TagStepAttribute attribute;

	public TagStepAttributeObservable(AbstractTagStepObservable<?> tagStep, TagStepAttribute attribute) {
		this.attribute = attribute;
		setOwner(tagStep);
	}

	public TagStepAttribute getAttribute() {
		return attribute;
	}

	/** The owning tag step, or null when detached. */
	public AbstractTagStepObservable<?> getTagStep() {
		return (AbstractTagStepObservable<?>) getOwner();
	}

	public String getName() {
		return attribute.getName();
	}

	public void setName(String name) {
		String old = getName();
		attribute.setName(name);
		firePropertyChange("name", old, name);
	}

	public String getValue() {
		return attribute.getValue();
	}

	public void setValue(String value) {
		String old = getValue();
		attribute.setValue(value);
		firePropertyChange("value", old, value);
	}

	@Override
	public String toString() {
		return getName() + "=" + getValue();
	}
}
