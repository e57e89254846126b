/*
 * Proposal that inserts a call to a template service into the template tree. It converts the
 * service metadata into an invoke-template step and wraps it in an observable under the given
 * parent. It adds that observable at the given index through the undo manager, then returns a
 * selection holding the new step.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.TemplateUtil;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeContentProposal;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;

public class InvokeTemplateContentProposal extends InvokeContentProposal<GloopServiceMetadata> {
  public InvokeTemplateContentProposal(final GloopResolver gloopResolver, final GloopServiceMetadata metadata, final String key, final Image image, final String category, final int priority) {
    super(gloopResolver, metadata, key, image, category, priority);
  }
  
  @Override
  protected ISelection apply(final UndoManager undoManager, final InvokeableObservable<?> targetParent, final int targetIndex) {
    final InvokeTemplateStep invokeTemplateStep = TemplateUtil.convertToInvokeTemplateStep(this.metadata);
    final StepObservable<?> made = GloopObservableFactory.make(this.gloopResolver, targetParent, invokeTemplateStep);
    // This cast relies on the factory returning an InvokeTemplateStepObservable for an
    // InvokeTemplateStep.
    final InvokeTemplateStepObservable invokeTemplateStepObservable = ((InvokeTemplateStepObservable) made);
    // The same observable instance is inserted and then returned as the selection, so the viewer
    // can select the node that was just added.
    undoManager.execute(GloopOperationFactory.createAddStep(targetParent, invokeTemplateStepObservable, targetIndex));
    return new StructuredSelection(invokeTemplateStepObservable);
  }
}
