/*
 * Content assist proposal that either writes one fixed value into a tag attribute or, in its edit
 * form, runs the edit-attribute-value workbench command for a named attribute. The provider
 * creates one value proposal per known value plus one edit proposal. Applying either form does
 * something only when the context target is a tag step observable. The value form changes the
 * model through the context's undo manager, so the change can be undone.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import com.google.common.base.Objects;

import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.DefaultContentProposal;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

public class AttributeValueContentProposal extends DefaultContentProposal {
  /**
   * The string written into the attribute on apply; the edit form keeps it empty.
   */
  @Accessors(AccessorType.PUBLIC_GETTER)
  private final String value;
  
  /**
   * Used to find the attribute on the target tag in the value form, and passed as the command
   * parameter in the edit form.
   */
  private final String attrName;
  
  /**
   * Only the private edit constructor sets this to true, and it decides which branch apply takes.
   */
  private boolean editValue = false;
  
  private AttributeValueContentProposal(final String attrName, final String category, final int priority) {
    // The edit form uses the fixed label "Edit value", the edit image and fixed description and
    // key strings instead of a value.
    super("Edit value", 
      CoderUIPlugin.getImage("edit"), "Edit attribute value", "edit value", category, priority, 
      "a");
    this.attrName = attrName;
    this.value = "";
    this.editValue = true;
  }
  
  public AttributeValueContentProposal(final String attrName, final String value, final Image image, final String category, final int priority) {
    // The value serves as label, description, key and final argument, so each value proposal shows
    // and matches on its own text.
    super(value, image, value, value, category, priority, 
      value);
    this.attrName = attrName;
    this.value = value;
  }
  
  /**
   * Callers can obtain the edit form only through this factory, because its constructor is
   * private.
   */
  public static AttributeValueContentProposal editValue(final String attrName, final String category, final int priority) {
    return new AttributeValueContentProposal(attrName, category, priority);
  }
  
  @Override
  public ISelection apply(final ContentAssistContext contentAssistContext) {
    try {
      ISelection _xblockexpression = null;
      {
        Object _target = contentAssistContext.getTarget();
        if ((_target instanceof AbstractTagStepObservable)) {
          Object _target_1 = contentAssistContext.getTarget();
          final AbstractTagStepObservable<?> tagStep = ((AbstractTagStepObservable<?>) _target_1);
          if (this.editValue) {
            final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
            final IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
            // The command is looked up by id, given the attribute name as its parameter and run
            // with no trigger event, so that command's handler does the editing.
            final Command command = commandService.getCommand(GloopTemplateUIConstants.ID_COMMAND_EDIT_ATTR_VALUE);
            final IParameter param = command.getParameter(GloopTemplateUIConstants.ID_COMMAND_PARAM_EDIT_ATTR_VALUE);
            final Parameterization parameterization = new Parameterization(param, this.attrName);
            final ParameterizedCommand paramCommand = new ParameterizedCommand(command, new Parameterization[] { parameterization });
            handlerService.executeCommand(paramCommand, null);
          } else {
            // Names are compared with Objects.equal, so the match is exact and case-sensitive.
            final Functions.Function1<TagStepAttributeObservable, Boolean> _function = (TagStepAttributeObservable it) -> {
              String _name = it.getName();
              return Boolean.valueOf(Objects.equal(_name, this.attrName));
            };
            final TagStepAttributeObservable attr = IterableExtensions.<TagStepAttributeObservable>findFirst(tagStep.getAttributes(), _function);
            // When the tag has no attribute of that name nothing changes, because the value form
            // never creates an attribute.
            if ((attr != null)) {
              contentAssistContext.getUndoManager().execute(GloopOperationFactory.createSetProperty(attr, 
                "value", this.value));
            }
          }
        }
        // Both forms return a null selection.
        _xblockexpression = null;
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      // Checked exceptions, such as those from executeCommand, are rethrown unchecked because
      // apply does not declare them.
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  @Pure
  public String getValue() {
    return this.value;
  }
}
