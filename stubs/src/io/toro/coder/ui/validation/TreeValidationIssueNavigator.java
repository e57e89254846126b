// Stand-in for the host IDE's issue navigation in a tree viewer.
package io.toro.coder.ui.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/** Walks the viewer's elements in tree order and selects the next or previous one with statuses. */
public class TreeValidationIssueNavigator implements ValidationIssueNavigator {

	private final TreeViewer viewer;
	private final ModelValidator validator;
	private final Function<Object, Object> keyProvider;

	public TreeValidationIssueNavigator(TreeViewer viewer, ModelValidator validator, Function<Object, Object> keyProvider) {
		this.viewer = viewer;
		this.validator = validator;
		this.keyProvider = keyProvider;
	}

	@Override
	public boolean selectNext() {
		return select(1);
	}

	@Override
	public boolean selectPrevious() {
		return select(-1);
	}

	private boolean select(int step) {
		if (viewer.getControl().isDisposed() || !(viewer.getContentProvider() instanceof ITreeContentProvider))
			return false;
		ITreeContentProvider provider = (ITreeContentProvider) viewer.getContentProvider();
		List<Object> order = new ArrayList<>();
		for (Object e : provider.getElements(viewer.getInput()))
			walk(provider, e, order);
		Object current = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		int start = order.indexOf(current);
		int n = order.size();
		for (int i = 1; i <= n; i++) {
			Object e = order.get(Math.floorMod((start < 0 && step < 0 ? 0 : start) + i * step, n));
			if (!validator.getAllStatuses().getOrDefault(keyProvider.apply(e), List.of()).isEmpty()) {
				viewer.setSelection(new StructuredSelection(e), true);
				return true;
			}
		}
		return false;
	}

	private void walk(ITreeContentProvider provider, Object e, List<Object> order) {
		order.add(e);
		for (Object c : provider.getChildren(e))
			walk(provider, c, order);
	}
}
