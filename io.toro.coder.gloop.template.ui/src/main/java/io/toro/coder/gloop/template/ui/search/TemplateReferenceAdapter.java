/*
 * Extends the base Gloop search adapter so that steps invoking a template, and templates
 * themselves, yield references of type "gtpl" named after the template. Each override checks for a
 * template-specific type and otherwise defers to the superclass. Both I/O-reference cases go
 * through makeIOReference.
 */
package io.toro.coder.gloop.template.ui.search;

import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.ui.reference.GloopReferenceAdapter;
import io.toro.coder.gloop.ui.reference.GloopServiceIOReference;
import io.toro.coder.integrate.ui.search.reference.Reference;
import io.toro.gloop.service.step.invoke.InvokeStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class TemplateReferenceAdapter extends GloopReferenceAdapter {
  @Override
  public Reference getReference(final Object element) {
    Reference _xifexpression = null;
    if ((element instanceof InvokeTemplateStepObservable)) {
      // The observable's step is cast to InvokeTemplateStep, and its template name becomes the
      // reference target.
      final String templateName = ((InvokeTemplateStep) ((InvokeTemplateStepObservable)element).getStep()).getTemplateName();
      _xifexpression = new Reference(templateName, "gtpl");
    } else {
      _xifexpression = super.getReference(element);
    }
    return _xifexpression;
  }
  
  @Override
  public Reference getReference(final InvokeStepObservable<?> invokeStep) {
    // This overload tests the wrapped step, not the observable, so a template invocation is
    // recognised whatever observable class holds it.
    final InvokeStep it = (InvokeStep) invokeStep.getStep();
    Reference _xifexpression = null;
    if (((it instanceof InvokeTemplateStep))) {
      final String templateName = ((InvokeTemplateStep)it).getTemplateName();
      _xifexpression = new Reference(templateName, "gtpl");
    } else {
      _xifexpression = super.getReference(invokeStep);
    }
    return _xifexpression;
  }
  
  @Override
  public Reference getIOReference(final Object element, final String[] propertyPath, final boolean fromInput) {
    Reference _xifexpression = null;
    if ((element instanceof InvokeTemplateStepObservable)) {
      _xifexpression = this.makeIOReference(((InvokeTemplateStep) ((InvokeTemplateStepObservable)element).getStep()).getTemplateName(), propertyPath, fromInput);
    } else {
      Reference _xifexpression_1 = null;
      if ((element instanceof GloopTemplateObservable)) {
        // A template's own name serves as the namespace, matching the name used for references
        // from steps that invoke it.
        _xifexpression_1 = this.makeIOReference(((GloopTemplateObservable)element).getName(), propertyPath, fromInput);
      } else {
        _xifexpression_1 = super.getIOReference(element, propertyPath, fromInput);
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  @Override
  public boolean isReference(final Object element) {
    boolean _xifexpression = false;
    if ((element instanceof InvokeTemplateStepObservable)) {
      _xifexpression = true;
    } else {
      // Only template-invoking observables are claimed here; a GloopTemplateObservable is left for
      // the superclass to decide.
      _xifexpression = super.isReference(element);
    }
    return _xifexpression;
  }
  
  private GloopServiceIOReference makeIOReference(final String namespace, final String[] propertyPath, final boolean fromInput) {
    GloopServiceIOReference _gloopServiceIOReference = new GloopServiceIOReference(namespace, propertyPath, fromInput);
    final Procedures.Procedure1<GloopServiceIOReference> _function = (GloopServiceIOReference it) -> {
      it.setType("gtpl");
    };
    // The double-arrow call runs the setter on the new object and returns that same object, so the
    // type is already "gtpl" when it is returned.
    return ObjectExtensions.<GloopServiceIOReference>operator_doubleArrow(_gloopServiceIOReference, _function);
  }
}
