/*
 * Inserts a new container tag step named "div" into the service being edited, then selects it and,
 * in a template viewer, opens its tag name for inline editing. Nested lambdas run through
 * Optional.ifPresent, so the work happens only when the event yields both an active undo manager
 * and a selected invokeable. When no service viewer is active, the step is still added but nothing
 * is selected. The insertion is executed through the undo manager.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;

import java.util.function.Consumer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class AddTagStepHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		Consumer<UndoManager> withUndoManager = (final UndoManager undoManager) -> {
			Consumer<InvokeableObservable<?>> withInvokeable = (final InvokeableObservable<?> invokeable) -> {
				InvokeableObservable<?> targetInvokeable = invokeable;
				InvokeableObservable<?> parent = null;
				// The index stays -1 when the selection can itself hold steps, or when the
				// selected step's parent is not a StepParentObservable.
				int index = -1;
				if (invokeable instanceof StepParentObservable)
					parent = invokeable;
				else {
					// A selected mapline is replaced by the step that owns it, so the new tag is
					// placed relative to that step.
					if (targetInvokeable instanceof MaplineStepObservable)
						targetInvokeable = invokeable.getParent();
					
					parent = ((StepObservable<?>) targetInvokeable).getParent();
					
					if (parent instanceof StepParentObservable) {
						// The index is one past the selected step, so the tag goes right after it:
						// a step at position 2 gives index 3. If indexOf finds nothing (-1), the
						// index becomes 0.
						index = ((StepParentObservable) parent).getSteps().indexOf(targetInvokeable) + 1;
					}
				}
				
				final AbstractTagStepObservable<?> step = (AbstractTagStepObservable<?>) GloopObservableFactory.makeStepFromType("containerTag");
				step.setTagName("div");
				
				if (step != null) {
					// The step is added to the model before the viewer is touched, so the
					// selection below refers to an element already in the tree.
					undoManager.execute(GloopOperationFactory.createAddStep(parent, step, index));
					
					Consumer<GloopServiceViewer> withViewer = (final GloopServiceViewer gloopViewer) -> {
						final TreeViewer viewer = gloopViewer.getViewer();
						final StructuredSelection selection = new StructuredSelection(step);
						viewer.setSelection(selection);
						
						// Only the template viewer offers inline tag-name editing; other viewers
						// just receive the selection.
						if (gloopViewer instanceof GloopTemplateViewer)
							((GloopTemplateViewer)gloopViewer).editStepTagName(step);
					};
					GloopHandlerUtil.getActiveGloopServiceViewer(event).ifPresent(withViewer);
				}
			};
			GloopHandlerUtil.getSelectedInvokeable(event).ifPresent(withInvokeable);
		};
		GloopHandlerUtil.getActiveUndoManager(event).ifPresent(withUndoManager);
		return null;
	}

}
