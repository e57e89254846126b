// Stand-in for the host IDE's observable of a map step (a set of maplines edited in the mapper).
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;

public class MapStepObservable extends StepObservable<Object> {
	public MapStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, Object step) {
		super(gloopResolver, parent, step);
	}
}
