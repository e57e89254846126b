// Stand-in for the host IDE's observable of an HTML tag step: tag name and an observable attribute list.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.tag.AbstractTagStep;
import java.util.List;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

public abstract class AbstractTagStepObservable<T extends AbstractTagStep> extends StepObservable<T> {
	/** Model lists are changed from any thread; their realm is always current. */
	private static final Realm MODEL_REALM = new Realm() {
		@Override
		public boolean isCurrent() {
			return true;
		}
	};

	private final WritableList<TagStepAttributeObservable> attributes = new WritableList<>(MODEL_REALM);

	protected AbstractTagStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T step) {
		super(gloopResolver, parent, step);
		for (AbstractTagStep.TagStepAttribute a : step.getAttributes())
			attributes.add(new TagStepAttributeObservable(this, a));
	}

	public String getTagName() {
		return invokeable.getTagName();
	}

	public void setTagName(String tagName) {
		String old = getTagName();
		invokeable.setTagName(tagName);
		firePropertyChange("tagName", old, tagName);
	}

	/** The attributes in order; an {@link IObservableList} changed in place by the attribute operations. */
	public List<TagStepAttributeObservable> getAttributes() {
		return attributes;
	}

	public IObservableList<TagStepAttributeObservable> getObservableAttributes() {
		return attributes;
	}

	/** Inserts an attribute at index (-1 or past the end appends) and fires "attributes". */
	public void addAttribute(int index, TagStepAttributeObservable attribute) {
		if (index < 0 || index > attributes.size())
			index = attributes.size();
		attribute.setOwner(this);
		invokeable.getAttributes().add(index, attribute.getAttribute());
		attributes.add(index, attribute);
		firePropertyChange("attributes", null, attribute);
	}

	/** Removes an attribute, fires "attributes" and gives its former index (-1 if absent). */
	public int removeAttribute(TagStepAttributeObservable attribute) {
		int index = attributes.indexOf(attribute);
		if (index >= 0) {
			invokeable.getAttributes().remove(index);
			attributes.remove(index);
			firePropertyChange("attributes", attribute, null);
		}
		return index;
	}
}
