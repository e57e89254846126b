// Stand-in for the host IDE's observable of a mapline (source mapped onto a target of its step).
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Mapline;

public class MaplineStepObservable<T extends Mapline> extends StepObservable<T> {
	public MaplineStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T line) {
		super(gloopResolver, parent, line);
	}

	public String getFromString() {
		return invokeable.getFrom();
	}

	public void setFromString(String from) {
		String old = getFromString();
		invokeable.setFrom(from);
		firePropertyChange("fromString", old, from);
	}

	public String getToString() {
		return invokeable.getTo();
	}

	public void setToString(String to) {
		String old = getToString();
		invokeable.setTo(to);
		firePropertyChange("toString", old, to);
	}

	/** Position among the owning step's maplines. */
	public int getPriority() {
		return getParent() instanceof StepObservable<?> s ? s.getLines().indexOf(this) : 0;
	}

	/** The mapline's number within its step (from 1). */
	@Override
	public int getLineNumber() {
		return getPriority() + 1;
	}
}
