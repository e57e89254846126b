// Stand-in for the Gloop runtime's helper that sets a property name as given.
package io.toro.gloop.object.property;

public final class GloopObjectNameSetter {
	private GloopObjectNameSetter() {
	}

	public static void setRawName(GloopObject object, String name) {
		object.setRawName(name);
	}
}
