// Stand-in for the host IDE's map-step view of a tag step (its maplines onto attributes and "$tagContent").
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import java.util.List;

public class TagStepMapAdapter extends MapStepObservable {
	private final AbstractTagStepObservable<?> tagStep;

	public TagStepMapAdapter(AbstractTagStepObservable<?> tagStep) {
		super(tagStep.getGloopResolver(), tagStep, tagStep.getStep());
		this.tagStep = tagStep;
	}

	public AbstractTagStepObservable<?> getTagStep() {
		return tagStep;
	}

	@Override
	public int getLineNumber() {
		return tagStep.getLineNumber();
	}

	@Override
	public List<MaplineStepObservable<?>> getLines() {
		return tagStep.getLines();
	}

	@Override
	public void addLine(int index, MaplineStepObservable<?> line) {
		tagStep.addLine(index, line);
	}

	@Override
	public int removeLine(MaplineStepObservable<?> line) {
		return tagStep.removeLine(line);
	}
}
