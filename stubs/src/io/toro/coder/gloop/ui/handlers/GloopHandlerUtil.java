// Stand-in for the host IDE's handler helpers: the active undo manager, service viewer and selected steps of a command.
package io.toro.coder.gloop.ui.handlers;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public final class GloopHandlerUtil {

	private GloopHandlerUtil() {
	}

	private static <T> Optional<T> fromPart(ExecutionEvent event, Class<T> type) {
		for (IWorkbenchPart part : new IWorkbenchPart[] { HandlerUtil.getActivePart(event), HandlerUtil.getActiveEditor(event) }) {
			T adapted = part == null ? null : Adapters.adapt(part, type);
			if (adapted != null)
				return Optional.of(adapted);
		}
		return Optional.empty();
	}

	public static Optional<UndoManager> getActiveUndoManager(ExecutionEvent event) {
		return fromPart(event, UndoManager.class);
	}

	public static Optional<GloopServiceViewer> getActiveGloopServiceViewer(ExecutionEvent event) {
		return fromPart(event, GloopServiceViewer.class);
	}

	/** The viewer's selection, else the command's current selection. */
	private static List<?> selection(ExecutionEvent event) {
		Optional<GloopServiceViewer> viewer = getActiveGloopServiceViewer(event);
		if (viewer.isPresent() && !viewer.get().isDisposed() && !viewer.get().getStructuredSelection().isEmpty())
			return viewer.get().getStructuredSelection().toList();
		ISelection current = HandlerUtil.getCurrentSelection(event);
		return current instanceof IStructuredSelection ? ((IStructuredSelection) current).toList() : List.of();
	}

	public static List<StepObservable<?>> getSelectedSteps(ExecutionEvent event) {
		List<StepObservable<?>> steps = new ArrayList<>();
		for (Object o : selection(event))
			if (o instanceof StepObservable)
				steps.add((StepObservable<?>) o);
		return steps;
	}

	public static Optional<StepObservable<?>> getSelectedStep(ExecutionEvent event) {
		return getSelectedSteps(event).stream().findFirst();
	}

	/** The selected invokeable, or the edited service when nothing in it is selected. */
	public static Optional<InvokeableObservable<?>> getSelectedInvokeable(ExecutionEvent event) {
		for (Object o : selection(event))
			if (o instanceof InvokeableObservable)
				return Optional.of((InvokeableObservable<?>) o);
		return fromPart(event, GloopServiceObservable.class).filter(InvokeableObservable.class::isInstance)
				.map(s -> (InvokeableObservable<?>) s);
	}

	/** Selected steps without maplines and without steps whose parent step is also selected. */
	public static List<StepObservable<?>> getFilteredSelectedSteps(ExecutionEvent event) {
		List<StepObservable<?>> steps = getSelectedSteps(event);
		List<StepObservable<?>> result = new ArrayList<>();
		for (StepObservable<?> step : steps) {
			if (step instanceof MaplineStepObservable)
				continue;
			boolean nested = false;
			for (InvokeableObservable<?> p = step.getParent(); p != null && !nested; p = p.getParent())
				nested = steps.contains(p);
			if (!nested)
				result.add(step);
		}
		return result;
	}
}
