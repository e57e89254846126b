// Stand-in for the Gloop runtime's model (a property with child properties).
package io.toro.gloop.object.property;

import java.util.ArrayList;
import java.util.List;

public class GloopModel extends GloopObject {
	private List<GloopObject> children = new ArrayList<>();

	public GloopModel() {
	}

	public GloopModel(String name) {
		super(name);
	}

	public List<GloopObject> getChildren() {
		return children;
	}

	public void setChildren(List<GloopObject> children) {
		this.children = children == null ? new ArrayList<>() : new ArrayList<>(children);
	}

	public void addChild(GloopObject child) {
		children.add(child);
	}

	@Override
	public GloopModel copy() {
		GloopModel m = new GloopModel();
		m.setRawName(getName());
		m.setArray(isArray());
		m.setComments(getComments());
		children.forEach(c -> m.addChild(c.copy()));
		return m;
	}
}
