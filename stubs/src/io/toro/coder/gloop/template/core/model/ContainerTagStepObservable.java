// Stand-in for the host IDE's observable of a container tag step: content, content lines and child steps.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.StepChildren;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.tag.ContainerTagStep;
import java.util.ArrayList;
import java.util.List;

public class ContainerTagStepObservable<T extends ContainerTagStep> extends AbstractTagStepObservable<T>
		implements StepParentObservable {
	private final StepChildren children;
	private TagStepMapAdapter mapAdapter;
	private List<ContainerTagStepContentLine> contentLines;

	public ContainerTagStepObservable(GloopResolver gloopResolver, InvokeableObservable<?> parent, T step) {
		super(gloopResolver, parent, step);
		children = new StepChildren(this, step.getSteps());
	}

	public String getContent() {
		return invokeable.getContent();
	}

	public void setContent(String content) {
		String old = getContent();
		invokeable.setContent(content);
		contentLines = null;
		firePropertyChange("content", old, content);
	}

	public boolean isEvaluateContent() {
		return invokeable.isEvaluateContent();
	}

	public void setEvaluateContent(boolean evaluateContent) {
		boolean old = isEvaluateContent();
		invokeable.setEvaluateContent(evaluateContent);
		firePropertyChange("evaluateContent", old, evaluateContent);
	}

	/** The content split into lines (none when there is no content); the same objects until the content changes. */
	public List<ContainerTagStepContentLine> getContentLines() {
		if (contentLines == null) {
			contentLines = new ArrayList<>();
			String content = getContent();
			if (content != null && !content.isEmpty())
				for (String line : content.split("\\R", -1))
					contentLines.add(new ContainerTagStepContentLine(this, line));
		}
		return contentLines;
	}

	@Override
	public List<StepObservable<?>> getSteps() {
		return children.get();
	}

	public StepObservable<?> getStep(int index) {
		return children.get().get(index);
	}

	@Override
	public void addStep(int index, StepObservable<?> step) {
		children.add(index, step);
	}

	@Override
	public int removeStep(StepObservable<?> step) {
		return children.remove(step);
	}

	/** For {@link MapStepObservable} the step's map adapter (its maplines, for the mapper). */
	public Object getAdapter(Class<?> adapter) {
		if (adapter == MapStepObservable.class || adapter == TagStepMapAdapter.class) {
			if (mapAdapter == null)
				mapAdapter = new TagStepMapAdapter(this);
			return mapAdapter;
		}
		return null;
	}

	public static class ContainerTagStepContentLine {
		private final ContainerTagStepObservable<?> owner;
		private final String line;

		public ContainerTagStepContentLine(ContainerTagStepObservable<?> owner, String line) {
			this.owner = owner;
			this.line = line;
		}

		public String getLine() {
			return line;
		}

		public ContainerTagStepObservable<?> getOwner() {
			return owner;
		}

		@Override
		public String toString() {
			return line;
		}
	}
}
