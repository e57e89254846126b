// Stand-in for the host IDE's searchable reference (a name of some type).
package io.toro.coder.integrate.ui.search.reference;

import java.util.Objects;

public class Reference {
	private String name;
	private String type;

	public Reference(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(name, ((Reference) o).name) && Objects.equals(type, ((Reference) o).type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type);
	}

	@Override
	public String toString() {
		return type + ":" + name;
	}
}
