// Stand-in for the host IDE's observable of a Gloop model and its child properties.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GloopModelObservable extends GloopPropertyObservable {
	private final List<GloopPropertyObservable> children = new ArrayList<>();

	public GloopModelObservable(PropertyObservable owner, GloopModel model) {
		super(owner, model);
		for (GloopObject c : model.getChildren())
			children.add(GloopObservableFactory.makeProperty(this, c));
	}

	public GloopModel getModel() {
		return (GloopModel) object;
	}

	public List<GloopPropertyObservable> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public void addChild(int index, GloopPropertyObservable child) {
		if (index < 0 || index > children.size())
			index = children.size();
		children.add(index, child);
		getModel().getChildren().add(index, child.getGloopObject());
		child.setOwner(this);
		firePropertyChange("children", null, child);
	}

	public int removeChild(GloopPropertyObservable child) {
		int index = children.indexOf(child);
		if (index >= 0) {
			children.remove(index);
			getModel().getChildren().remove(index);
			firePropertyChange("children", child, null);
		}
		return index;
	}
}
