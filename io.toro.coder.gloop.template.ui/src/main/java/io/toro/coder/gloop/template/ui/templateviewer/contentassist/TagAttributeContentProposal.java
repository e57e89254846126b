/*
 * Content assist proposal that adds a named attribute to a tag step and then leads on to choosing
 * its value. Applying it finds or creates the attribute on the target tag through the undo
 * manager. When no attribute info was supplied, it looks the info up in the HTML tag registry.
 * When no predefined values are known, it runs the edit-attribute-value command at once. As a
 * template proposal, next moves from INIT to SELECT_VALUE and offers a value provider built from
 * the known values, then ends the chain. apply must run before next, because next reads the
 * attribute info that apply may fill in.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import com.google.common.base.Objects;

import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory;
import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.gloop.template.ui.registry.Attribute;
import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.DefaultContentProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.gloop.template.tag.AbstractTagStep;

import java.util.Collections;
import java.util.List;
import java.util.Set;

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

public class TagAttributeContentProposal extends DefaultContentProposal implements TemplateProposal {
  @Accessors(AccessorType.PUBLIC_GETTER)
  private final String attrName;
  
  @Accessors(AccessorType.PUBLIC_GETTER)
  private final String attrValue;
  
  /**
   * Set by the attribute-info constructor or filled in by apply from the registry; it stays null
   * when neither gives a match.
   */
  @Accessors(AccessorType.PUBLIC_GETTER)
  private Attribute attributeInfo;
  
  /**
   * Holds the attribute that the last apply found or created; it is null before apply.
   */
  @Accessors(AccessorType.PUBLIC_GETTER)
  private TagStepAttributeObservable newAttribute;
  
  /**
   * Tracks this proposal's place in the chain; next moves it forward to SELECT_VALUE at most once.
   */
  private TagAttributeContentProposal.Step currentStep = TagAttributeContentProposal.Step.INIT;
  
  /**
   * Only the first constructor sets this, so proposals built from attribute info never consult the
   * registry.
   */
  private HtmlTagRegistry tagRegistry;
  
  public TagAttributeContentProposal(final HtmlTagRegistry tagRegistry, final String attrName, final String attrValue, final Image image, final String info, final String category, final int priority) {
    // The attribute name serves as label, key and final argument, and info is the description.
    super(attrName, image, info, attrName, category, priority, 
      attrName);
    this.tagRegistry = tagRegistry;
    this.attrName = attrName;
    this.attrValue = attrValue;
  }
  
  /**
   * Proposals built from registry info start with an empty value, so a newly created attribute is
   * empty until a value is chosen.
   */
  public TagAttributeContentProposal(final Attribute attrInfo, final Image image, final String category, final int priority) {
    super(attrInfo.getName(), image, attrInfo.getDesc(), 
      attrInfo.getName(), category, priority, 
      attrInfo.getName());
    this.attributeInfo = attrInfo;
    this.attrName = attrInfo.getName();
    this.attrValue = "";
  }
  
  @Override
  public ISelection apply(final ContentAssistContext contentAssistContext) {
    try {
      ISelection _xblockexpression = null;
      {
        Object _target = contentAssistContext.getTarget();
        // For any other target nothing changes and the selection is null.
        if ((!(_target instanceof AbstractTagStepObservable))) {
          return null;
        }
        Object _target_1 = contentAssistContext.getTarget();
        final AbstractTagStepObservable<?> tagStep = ((AbstractTagStepObservable<?>) _target_1);
        final Functions.Function1<TagStepAttributeObservable, Boolean> _function = (TagStepAttributeObservable it) -> {
          String _name = it.getName();
          return Boolean.valueOf(Objects.equal(_name, this.attrName));
        };
        // An existing attribute with the same name is reused, so applying again never adds a
        // duplicate.
        this.newAttribute = IterableExtensions.<TagStepAttributeObservable>findFirst(tagStep.getAttributes(), _function);
        if ((this.newAttribute == null)) {
          // A missing attribute is created with attrValue and added through the undo manager so
          // the addition can be undone.
          final AbstractTagStep.TagStepAttribute tagStepAttribute = new AbstractTagStep.TagStepAttribute(this.attrName, this.attrValue);
          final TagStepAttributeObservable tagStepAttributeObservable = new TagStepAttributeObservable(tagStep, tagStepAttribute);
          this.newAttribute = tagStepAttributeObservable;
          contentAssistContext.getUndoManager().execute(GloopTemplateOperationFactory.createAddAttribute(tagStep, this.newAttribute, (-1)));
        }
        // The registry is searched by the target tag's name only when no info is known yet and a
        // registry was given.
        if (((this.attributeInfo == null) && (this.tagRegistry != null))) {
          final Functions.Function1<Attribute, Boolean> _function_1 = (Attribute it) -> {
            String _name = it.getName();
            return Boolean.valueOf(Objects.equal(_name, this.attrName));
          };
          this.attributeInfo = IterableExtensions.<Attribute>findFirst(this.tagRegistry.getAllAttributes(tagStep.getTagName()), _function_1);
        }
        // With no values to offer, editing starts directly; with values such as ["_blank",
        // "_self"], the command is skipped and next offers them instead.
        if (((this.attributeInfo == null) || this.attributeInfo.getValues().isEmpty())) {
          final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
          final IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
          final Command command = commandService.getCommand(GloopTemplateUIConstants.ID_COMMAND_EDIT_ATTR_VALUE);
          final IParameter param = command.getParameter(GloopTemplateUIConstants.ID_COMMAND_PARAM_EDIT_ATTR_VALUE);
          final Parameterization parameterization = new Parameterization(param, this.attrName);
          final ParameterizedCommand paramCommand = new ParameterizedCommand(command, new Parameterization[] { parameterization });
          handlerService.executeCommand(paramCommand, null);
        }
        _xblockexpression = null;
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  @Override
  public String getMessage() {
    // The prompt shown while the follow-up value step is active.
    return "Select an attribute value";
  }
  
  @Override
  public ISelection getSelection(final ContentAssistContext contentAssistContext) {
    return null;
  }
  
  @Override
  public Set<ContentProposalProvider> next(final ContentAssistContext contentAssistContext, final Set<ContentProposalProvider> proposalProviders, final ContentProposal proposal) {
    Set<ContentProposalProvider> result = null;
    if (this.currentStep != null) {
      switch (this.currentStep) {
        case INIT:
          Set<ContentProposalProvider> providers = null;
          boolean _and = false;
          // The chain continues only when the chosen proposal is a TagAttributeContentProposal and
          // this proposal has a non-empty value list; otherwise the empty set ends it.
          if (!(proposal instanceof TagAttributeContentProposal)) {
            _and = false;
          } else if (!((this.attributeInfo != null) && (!this.attributeInfo.getValues().isEmpty()))) {
            _and = false;
          } else {
            _and = true;
          }
          if (_and) {
            // The step changes before the provider is built, so a later call falls into
            // SELECT_VALUE and returns the empty set.
            this.currentStep = TagAttributeContentProposal.Step.SELECT_VALUE;
            final List<String> values = this.attributeInfo.getValues();
            // Value proposals are created with priority 0, not this proposal's priority.
            final AttributeValueContentProposalProvider valueProvider = new AttributeValueContentProposalProvider(this.attrName, values, 0);
            providers = Collections.<ContentProposalProvider>singleton(valueProvider);
          } else {
            providers = Collections.<ContentProposalProvider>emptySet();
          }
          result = providers;
          break;
        case SELECT_VALUE:
          // After the value step has been offered, the empty set ends the chain.
          result = Collections.<ContentProposalProvider>emptySet();
          break;
        default:
          break;
      }
    }
    return result;
  }
  
  /**
   * INIT holds until a value list has been offered, and SELECT_VALUE after that.
   */
  public static enum Step {
    INIT,
    
    SELECT_VALUE;
  }
  
  @Pure
  public String getAttrName() {
    return this.attrName;
  }
  
  @Pure
  public String getAttrValue() {
    return this.attrValue;
  }
  
  @Pure
  public Attribute getAttributeInfo() {
    return this.attributeInfo;
  }
  
  @Pure
  public TagStepAttributeObservable getNewAttribute() {
    return this.newAttribute;
  }
}
