// Stand-in for the host IDE's factory of undoable tag attribute edits.
package io.toro.coder.gloop.template.core.operation;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.ModelOperation;
import io.toro.coder.gloop.template.core.attribute.MoveAttributeOperation;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import java.util.ArrayList;
import java.util.List;

public final class GloopTemplateOperationFactory {
	private GloopTemplateOperationFactory() {
	}

	/** Adds the attribute at index; -1 appends. */
	public static ModelOperation createAddAttribute(AbstractTagStepObservable<?> step, TagStepAttributeObservable attr,
			int index) {
		return createAddAttributes(step, List.of(attr), index);
	}

	/** Adds the attributes, in order, from index (0..size); -1 appends. */
	public static ModelOperation createAddAttributes(AbstractTagStepObservable<?> step,
			List<TagStepAttributeObservable> attrs, int index) {
		List<TagStepAttributeObservable> list = new ArrayList<>(attrs);
		return ModelOperation.of(list.size() == 1 ? "Add Attribute" : "Add Attributes", () -> {
			int at = index;
			for (TagStepAttributeObservable a : list)
				step.addAttribute(at < 0 ? -1 : at++, a);
		}, () -> list.forEach(step::removeAttribute));
	}

	/** Removes each attribute from its own step. */
	public static ModelOperation createDeleteAttributes(TagStepAttributeObservable... attrs) {
		List<TagStepAttributeObservable> list = List.of(attrs);
		return new ModelOperation("Delete Attributes") {
			private final List<Object[]> removed = new ArrayList<>();

			@Override
			public void run() {
				removed.clear();
				for (TagStepAttributeObservable a : list) {
					AbstractTagStepObservable<?> step = a.getTagStep();
					if (step != null)
						removed.add(new Object[] { step, step.removeAttribute(a), a });
				}
			}

			@Override
			public void revert() {
				for (int i = removed.size() - 1; i >= 0; i--) {
					Object[] r = removed.get(i);
					((AbstractTagStepObservable<?>) r[0]).addAttribute((Integer) r[1], (TagStepAttributeObservable) r[2]);
				}
			}
		};
	}

	/** Moves the attributes to just after target; target == step moves them to the start, null to the end. */
	public static ModelOperation createMoveAttributes(AbstractTagStepObservable<?> step,
			List<TagStepAttributeObservable> attrs, PropertyObservable target) {
		return new MoveAttributeOperation(step, attrs, target);
	}

	public static ModelOperation createMoveAttributes(AbstractTagStepObservable<?> step,
			List<TagStepAttributeObservable> attrs, MoveAttributeOperation.Direction direction) {
		return new MoveAttributeOperation(step, attrs, direction);
	}
}
