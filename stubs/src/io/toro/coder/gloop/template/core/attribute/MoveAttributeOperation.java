// Stand-in for the host IDE's undoable move of tag step attributes.
package io.toro.coder.gloop.template.core.attribute;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.ModelOperation;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import java.util.ArrayList;
import java.util.List;

/** Moves attributes of a step one place up or down, or to just after a target (the step itself: to the start). */
public class MoveAttributeOperation extends ModelOperation {
	public enum Direction {
		UP, DOWN
	}

	private final AbstractTagStepObservable<?> step;
	private final List<TagStepAttributeObservable> attrs;
	private final Direction direction;
	private final PropertyObservable target;
	private List<TagStepAttributeObservable> before;

	public MoveAttributeOperation(AbstractTagStepObservable<?> step, List<TagStepAttributeObservable> attrs,
			Direction direction) {
		this(step, attrs, direction, null);
	}

	public MoveAttributeOperation(AbstractTagStepObservable<?> step, List<TagStepAttributeObservable> attrs,
			PropertyObservable target) {
		this(step, attrs, null, target);
	}

	private MoveAttributeOperation(AbstractTagStepObservable<?> step, List<TagStepAttributeObservable> attrs,
			Direction direction, PropertyObservable target) {
		super("Move Attributes");
		this.step = step;
		this.attrs = new ArrayList<>(attrs);
		this.direction = direction;
		this.target = target;
	}

	@Override
	public void run() {
		before = new ArrayList<>(step.getAttributes());
		List<TagStepAttributeObservable> order = new ArrayList<>(before);
		List<TagStepAttributeObservable> moved = new ArrayList<>(attrs);
		moved.retainAll(order);
		if (direction != null) {
			int first = order.indexOf(moved.get(0));
			int at = direction == Direction.UP ? Math.max(0, first - 1) : first + 1;
			order.removeAll(moved);
			order.addAll(Math.min(at, order.size()), moved);
		} else {
			if (moved.contains(target))
				return;
			order.removeAll(moved);
			int at = target == step ? 0 : order.indexOf(target) + 1;
			order.addAll(at == 0 && target != step ? order.size() : at, moved);
		}
		reorder(order);
	}

	@Override
	public void revert() {
		reorder(before);
	}

	private void reorder(List<TagStepAttributeObservable> order) {
		if (order.equals(step.getAttributes()))
			return;
		for (TagStepAttributeObservable a : new ArrayList<>(step.getAttributes()))
			step.removeAttribute(a);
		for (TagStepAttributeObservable a : order)
			step.addAttribute(-1, a);
	}
}
