// Stand-in for the host IDE's Gloop model helpers.
package io.toro.coder.gloop.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;

public final class GloopUtil {
	private GloopUtil() {
	}

	/** The child steps of a service or step (empty for steps without children). */
	public static List<StepObservable<?>> getChildSteps(InvokeableObservable<?> parent) {
		if (parent instanceof StepParentObservable p) {
			return p.getSteps();
		}
		if (parent instanceof AbstractGloopServiceObservable<?> s) {
			return s.getSteps();
		}
		return Collections.emptyList();
	}

	/**
	 * The step at stepLine (pre-order line number) in the service; with mapLine &gt; 0 its mapline
	 * of that line number, or the step itself when it has none.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> findStepByLine(InvokeableObservable<?> service, int stepLine, int mapLine) {
		StepObservable<?> step = findStep(service, stepLine);
		if (step == null) {
			return Optional.empty();
		}
		if (mapLine > 0) {
			for (MaplineStepObservable<?> line : step.getLines()) {
				if (line.getLineNumber() == mapLine) {
					return Optional.of((T) line);
				}
			}
		}
		return Optional.of((T) step);
	}

	private static StepObservable<?> findStep(InvokeableObservable<?> parent, int line) {
		for (StepObservable<?> child : getChildSteps(parent)) {
			if (child.getLineNumber() == line) {
				return child;
			}
			StepObservable<?> found = findStep(child, line);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Segments naming the step: each ancestor's index in its parent, from the service down; with
	 * includeRoot the service's name comes first. Segments hold no ".".
	 */
	public static String[] getPath(StepObservable<?> step, boolean includeRoot) {
		List<String> segments = new ArrayList<>();
		InvokeableObservable<?> current = step;
		while (current != null && current.getParent() != null) {
			InvokeableObservable<?> parent = current.getParent();
			List<?> siblings = current instanceof MaplineStepObservable<?> && parent instanceof StepObservable<?> s ? s.getLines()
					: getChildSteps(parent);
			segments.add(0, String.valueOf(siblings.indexOf(current)));
			current = parent;
		}
		if (includeRoot && current instanceof AbstractGloopServiceObservable<?> s && s.getName() != null) {
			segments.add(0, s.getName().replace('.', '/'));
		}
		return segments.toArray(new String[0]);
	}

	/** The model's child properties, in order. */
	public static List<GloopPropertyObservable> getChildrenList(GloopModelObservable model) {
		return new ArrayList<>(model.getChildren());
	}

	/** base if unused, else base1, base2, ... - the first not in existing. */
	public static String generateUniqueStringName(List<String> existing, String base) {
		String name = base;
		for (int i = 1; existing.contains(name); i++) {
			name = base + i;
		}
		return name;
	}
}
