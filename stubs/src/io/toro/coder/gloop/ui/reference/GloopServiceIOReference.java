// Stand-in for the host IDE's reference to a property of a Gloop service's input or output.
package io.toro.coder.gloop.ui.reference;

import io.toro.coder.integrate.ui.search.reference.Reference;

public class GloopServiceIOReference extends Reference {

	private final String namespace;

	private final String[] propertyPath;

	private final boolean fromInput;

	public GloopServiceIOReference(String namespace, String[] propertyPath, boolean fromInput) {
		super(namespace + (fromInput ? "#input/" : "#output/") + String.join("/", propertyPath), "gloop");
		this.namespace = namespace;
		this.propertyPath = propertyPath;
		this.fromInput = fromInput;
	}

	public String getNamespace() {
		return namespace;
	}

	public String[] getPropertyPath() {
		return propertyPath;
	}

	public boolean isFromInput() {
		return fromInput;
	}
}
