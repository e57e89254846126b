// Stand-in for the host IDE's observable of a model property (string, model, ...).
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.object.property.GloopString;

public class GloopPropertyObservable extends GloopObjectObservable<GloopObject> {
	public GloopPropertyObservable(PropertyObservable owner, GloopObject object) {
		super(owner, object);
	}

	public String getDefaultValue() {
		return object instanceof GloopString s ? s.getDefaultValue() : null;
	}
}
