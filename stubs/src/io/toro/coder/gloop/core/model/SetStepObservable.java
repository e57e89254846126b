// Stand-in for the host IDE's observable of a set line (an expression assigned to a target).
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Mapline;

public class SetStepObservable<T extends Mapline> extends MaplineStepObservable<T> {
	public SetStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T line) {
		super(gloopResolver, parent, line);
	}

	public String getExpression() {
		return invokeable.getExpression();
	}

	public void setExpression(String expression) {
		String old = getExpression();
		invokeable.setExpression(expression);
		firePropertyChange("expression", old, expression);
	}

	public boolean isEvaluate() {
		return invokeable.isEvaluate();
	}

	public void setEvaluate(boolean evaluate) {
		boolean old = isEvaluate();
		invokeable.setEvaluate(evaluate);
		firePropertyChange("evaluate", old, evaluate);
	}
}
