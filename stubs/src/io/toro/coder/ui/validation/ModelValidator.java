// Stand-in for the host IDE's model validator: statuses per model key, announced after each validation cycle.
package io.toro.coder.ui.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.eclipse.core.runtime.IStatus;

public abstract class ModelValidator {

	/** Job family of the validation jobs (for IJobManager.join). */
	public static final Object JOB_FAMILY = ModelValidator.class;

	private final List<ValidationCycleListener> listeners = new CopyOnWriteArrayList<>();
	private Map<Object, List<IStatus>> statuses = Collections.emptyMap();
	private Map<Object, Object> elements = Collections.emptyMap();

	public void addValidationCycleListener(ValidationCycleListener listener) {
		listeners.add(listener);
	}

	public void removeValidationCycleListener(ValidationCycleListener listener) {
		listeners.remove(listener);
	}

	/** Maps an element (e.g. a tree element) to the key its statuses are kept under. */
	public abstract Function<Object, Object> getKeyProvider();

	public abstract ParentAdvisor getParentAdvisor();

	/** The statuses of the element, empty when it has none. */
	public List<IStatus> getStatuses(Object element) {
		List<IStatus> list = statuses.get(getKeyProvider().apply(element));
		return list == null ? Collections.emptyList() : list;
	}

	/** Statuses of the last cycle, by key. */
	public Map<Object, List<IStatus>> getAllStatuses() {
		return statuses;
	}

	/** The elements that had statuses in the last cycle. */
	public Collection<Object> getIssueElements() {
		return elements.values();
	}

	/** The number of statuses of the last cycle with exactly this severity. */
	public int count(int severity) {
		int n = 0;
		for (List<IStatus> list : statuses.values())
			for (IStatus s : list)
				if (s.getSeverity() == severity)
					n++;
		return n;
	}

	/** Worst severity of the last cycle (IStatus.OK when clean). */
	public int getMaxSeverity() {
		int max = IStatus.OK;
		for (List<IStatus> list : new ArrayList<>(statuses.values()))
			for (IStatus s : list)
				max = Math.max(max, s.getSeverity());
		return max;
	}

	/** Publishes a finished cycle: statuses and the element of each key. */
	protected void cycleCompleted(Map<Object, List<IStatus>> newStatuses, Map<Object, Object> newElements) {
		statuses = Collections.unmodifiableMap(newStatuses);
		elements = Collections.unmodifiableMap(newElements);
		listeners.forEach(l -> l.validationCycleCompleted(this));
	}

	public void dispose() {
		listeners.clear();
	}
}
