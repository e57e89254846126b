/*
 * Wraps the selected template steps in a new div container tag as one undoable operation, then
 * restores the template viewer's tree and starts editing the new tag's name. Everything runs
 * inside the consumer given to the active undo manager, so with no undo manager, or an empty
 * filtered selection, nothing happens. Expanded nodes are recorded before the wrap. Afterwards
 * they are reopened by tree paths built from each step's path, the wrapper is revealed and
 * selected, and its tag name editor is opened.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.ui.handler.TemplateHandlerUtil;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.gloop.template.tag.ContainerTagStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.xtext.xbase.lib.CollectionExtensions;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class WrapInTagHandler extends AbstractHandler {
  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    // The steps are read from the event inside this consumer, so they are fetched only when an
    // undo manager exists.
    final Consumer<UndoManager> _function = (UndoManager undoManager) -> {
      final List<StepObservable<?>> selection = GloopHandlerUtil.getFilteredSelectedSteps(event);
      if (!selection.isEmpty()) {
        final Optional<GloopTemplateViewer> templateViewer = TemplateHandlerUtil.getActiveGloopTemplateViewer(event);
        // The expanded elements must be captured before the wrap runs, because moving the steps
        // under a new parent rebuilds that part of the tree.
        final ArrayList<Object> expandedElements = CollectionLiterals.<Object>newArrayList();
        final Consumer<GloopTemplateViewer> _function_1 = (GloopTemplateViewer viewer) -> {
          CollectionExtensions.<Object>addAll(expandedElements, viewer.getViewer().getExpandedElements());
        };
        templateViewer.ifPresent(_function_1);
        // The wrapper observable is made with an empty resolver and a null parent, and the wrap-in
        // operation below is what puts it into the tree.
        final CoderGloopResolver resolver = CoderGloopResolver.empty();
        final ContainerTagStep containerTagStep = new ContainerTagStep();
        final Procedures.Procedure1<ContainerTagStep> _function_2 = (ContainerTagStep it) -> {
          // Every wrapper starts as a div, and the tag name editor opened at the end lets the user
          // change it.
          it.setTagName("div");
        };
        final ContainerTagStep configuredStep = ObjectExtensions.<ContainerTagStep>operator_doubleArrow(containerTagStep, _function_2);
        final StepObservable<?> made = GloopObservableFactory.make(resolver, null, configuredStep);
        // This cast relies on the factory returning a ContainerTagStepObservable for a
        // ContainerTagStep.
        final ContainerTagStepObservable wrapperTag = ((ContainerTagStepObservable) made);
        undoManager.execute(GloopOperationFactory.createWrapIn(selection, wrapperTag));
        final Consumer<GloopTemplateViewer> _function_3 = (GloopTemplateViewer viewer) -> {
          StructuredSelection _structuredSelection = new StructuredSelection(wrapperTag);
          // The wrapper is revealed first so it is scrolled into view, and then it is selected.
          viewer.getViewer().reveal(_structuredSelection);
          StructuredSelection _structuredSelection_1 = new StructuredSelection(wrapperTag);
          viewer.getViewer().setSelection(_structuredSelection_1);
          final Functions.Function1<Object, TreePath> _function_4 = (Object it) -> {
            // Each recorded element is cast to a step and turned into a tree path from its path as
            // computed after the wrap, so steps now nested under the wrapper are expanded where
            // they now sit.
            String[] _path = GloopUtil.getPath(((StepObservable<?>) it), false);
            return new TreePath(_path);
          };
          final TreePath[] expandedPaths = ListExtensions.<Object, TreePath>map(expandedElements, _function_4).toArray(new TreePath[] {});
          viewer.expand(expandedPaths);
          // The rename editor opens last, after selection and expansion are settled, so the
          // default div can be replaced right away.
          viewer.editStepTagName(((AbstractTagStepObservable) wrapperTag));
        };
        templateViewer.ifPresent(_function_3);
      }
    };
    GloopHandlerUtil.getActiveUndoManager(event).ifPresent(_function);
    return null;
  }
}
