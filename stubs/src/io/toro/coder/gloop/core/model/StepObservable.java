// Stand-in for the host IDE's observable of a Gloop step (its line number, comments and maplines).
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.GloopStep;
import io.toro.gloop.service.step.Mapline;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StepObservable<T> extends InvokeableObservable<T> {
	private List<MaplineStepObservable<?>> lines;

	public StepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T step) {
		super(gloopResolver, parent, step);
	}

	public T getStep() {
		return invokeable;
	}

	protected GloopStep gloopStep() {
		return invokeable instanceof GloopStep s ? s : null;
	}

	/** The step's pre-order line in its service (from 1); 0 when not numbered yet. */
	public int getLineNumber() {
		return gloopStep() == null ? 0 : gloopStep().getLineNumber();
	}

	public String getComments() {
		return gloopStep() == null ? null : gloopStep().getComments();
	}

	public void setComments(String comments) {
		String old = getComments();
		gloopStep().setComments(comments);
		firePropertyChange("comments", old, comments);
	}

	/** The step's maplines, in order. */
	@Override
	public List<MaplineStepObservable<?>> getLines() {
		if (gloopStep() == null)
			return Collections.emptyList();
		if (lines == null) {
			lines = new ArrayList<>();
			for (Mapline l : gloopStep().getLines())
				lines.add(GloopObservableFactory.makeMapline(getGloopResolver(), this, l));
		}
		return Collections.unmodifiableList(lines);
	}

	public void addLine(int index, MaplineStepObservable<?> line) {
		getLines();
		if (index < 0 || index > lines.size())
			index = lines.size();
		lines.add(index, line);
		gloopStep().getLines().add(index, line.getStep());
		line.setParent(this);
		firePropertyChange("lines", null, line);
	}

	public int removeLine(MaplineStepObservable<?> line) {
		getLines();
		int index = lines.indexOf(line);
		if (index >= 0) {
			lines.remove(index);
			gloopStep().getLines().remove(index);
			firePropertyChange("lines", line, null);
		}
		return index;
	}
}
