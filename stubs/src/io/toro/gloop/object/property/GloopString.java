// Stand-in for the Gloop runtime's string property.
package io.toro.gloop.object.property;

public class GloopString extends GloopObject {
	private String defaultValue;

	public GloopString() {
	}

	public GloopString(String name) {
		super(name);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public GloopString copy() {
		GloopString s = new GloopString();
		s.setRawName(getName());
		s.setArray(isArray());
		s.setComments(getComments());
		s.setDefaultValue(defaultValue);
		return s;
	}
}
