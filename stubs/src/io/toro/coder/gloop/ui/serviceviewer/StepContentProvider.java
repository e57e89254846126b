// Stand-in for the host IDE's step tree content: child steps and maplines, merged with participants' content.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class StepContentProvider implements ITreeContentProvider {

	private final Set<String> properties = new HashSet<>(Arrays.asList("steps", "lines"));

	private final List<ITreeContentProvider> participants = new ArrayList<>();

	private boolean showMaplines = true;

	/** A change of this property refreshes the structure below the changed element. */
	public void addProperty(String property) {
		properties.add(property);
	}

	public boolean isStructural(String property) {
		return properties.contains(property);
	}

	public void addParticipant(ITreeContentProvider participant) {
		participants.add(participant);
	}

	public void setShowMaplines(boolean showMaplines) {
		this.showMaplines = showMaplines;
	}

	@Override
	public Object[] getElements(Object input) {
		return input instanceof GloopServiceObservable ? getChildren(input) : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		Set<Object> children = new LinkedHashSet<>();
		for (ITreeContentProvider p : participants)
			children.addAll(Arrays.asList(p.getChildren(parent)));
		if (parent instanceof StepParentObservable)
			children.addAll(((StepParentObservable) parent).getSteps());
		if (parent instanceof StepObservable && parent instanceof InvokeableObservable)
			children.addAll(((InvokeableObservable<?>) parent).getLines());
		if (!showMaplines)
			children.removeIf(c -> c instanceof MaplineStepObservable);
		return children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		for (ITreeContentProvider p : participants) {
			Object parent = p.getParent(element);
			if (parent != null)
				return parent;
		}
		return element instanceof InvokeableObservable ? ((InvokeableObservable<?>) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
