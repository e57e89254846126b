/*
 * Offers a content-assist proposal that inserts a container tag step for one tag name and then
 * guides the user through follow-up stages. apply builds a ContainerTagStep, wraps it as an
 * observable, adds it under the target parent through the undo manager and selects it. After that,
 * each call to next advances a small state machine from INIT to SELECT_ATTR to SELECT_ATTR_VAL and
 * returns the providers for the following stage. getMessage reports the prompt for the current
 * stage, and getSelection reselects the inserted step.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import com.google.common.base.Objects;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.ui.registry.Attribute;
import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.GloopServiceContentProposal;
import io.toro.coder.tip.ui.TipUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.gloop.template.tag.ContainerTagStep;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Pure;

public class TagStepContentProposal extends GloopServiceContentProposal implements TemplateProposal {

	/**
	 * Stages of the follow-up flow, advanced only by next and never reset by this class.
	 */
	public enum Step {
		INIT, SELECT_ATTR, SELECT_ATTR_VAL;
	}

	private HtmlTagRegistry tagRegistry;
	private String tagName;
	private Step currentStep = Step.INIT;
	/**
	 * Assigned by apply and null until then, so getSelection returns null before apply has run.
	 */
	private ContainerTagStepObservable currentTagStep;
	@Accessors(AccessorType.PACKAGE_GETTER)
	private Map<String, String> attributes;

	public TagStepContentProposal(
		final HtmlTagRegistry tagRegistry, final String tagName, final String info, final Image image,
		final String category, final int priority
	) {
		// tagName fills three of the superclass arguments, and info is passed in the third
		// position.
		super(tagName, image, info, tagName, category, priority, tagName);
		this.tagRegistry = tagRegistry;
		this.tagName = tagName;
		// Linked map, so iteration follows insertion order.
		this.attributes = CollectionLiterals.<String, String> newLinkedHashMap();
	}

	@Override
	protected ISelection apply(
		final UndoManager undoManager,
		final InvokeableObservable<?> targetParent,
		final int targetIndex
	) {
		ContainerTagStep tagStep = new ContainerTagStep();
		tagStep.setTagName(tagName);
		// The factory gets an empty resolver, and its result is cast, so it must return a
		// ContainerTagStepObservable for a ContainerTagStep or the cast throws.
		StepObservable<?> made = GloopObservableFactory.make(CoderGloopResolver.empty(), targetParent, tagStep);
		this.currentTagStep = (ContainerTagStepObservable) made;
		// Going through the undo manager makes the insertion undoable, and the step must exist
		// before the selection below can point at it.
		undoManager.execute(GloopOperationFactory.createAddStep(targetParent, currentTagStep, targetIndex));
		// Only the "table" tag triggers a tip suggestion.
		if (Objects.equal(tagName, "table")) TipUIPlugin.suggestTips(false, new String[] { "use_content_assist_to_generate_tables" });
		return new StructuredSelection(currentTagStep);
	}

	/**
	 * Returns an empty string at INIT and a prompt in the two selection stages, and null only when
	 * currentStep is null.
	 */
	public String getMessage() {
		String result = null;
		if (currentStep != null)
			switch (currentStep) {
				case INIT:
					result = "";
					break;
				case SELECT_ATTR:
					result = "Select an attribute";
					break;
				case SELECT_ATTR_VAL:
					result = "Select an attribute value";
					break;
			}
		return result;
	}

	@Override
	public ISelection getSelection(final ContentAssistContext contentAssistContext) {
		StructuredSelection selection = null;
		if (currentTagStep != null) {
			selection = new StructuredSelection(currentTagStep);
		} else {
			selection = null;
		}
		return selection;
	}

	/**
	 * Example for a tag with attributes: the first call looks up all its attributes, moves to
	 * SELECT_ATTR and returns one attribute provider with priority 0. A second call with a chosen
	 * TagAttributeContentProposal moves to SELECT_ATTR_VAL and offers that attribute's listed
	 * values. Later calls return an empty set.
	 */
	@Override
	public Set<ContentProposalProvider> next(
		final ContentAssistContext contentAssistContext,
		final Set<ContentProposalProvider> proposalProviders,
		final ContentProposal proposal
	) {
		Set<ContentProposalProvider> result = null;
		if (currentStep != null)
			switch (currentStep) {
				case INIT:
					Collection<Attribute> attrs = tagRegistry.getAllAttributes(tagName);
					// The stage advances before the emptiness check, so a tag with no attributes
					// still leaves INIT, and the next call is handled as SELECT_ATTR.
					currentStep = Step.SELECT_ATTR;
					if (!attrs.isEmpty()) {
						TagAttributeContentProposalProvider provider = new TagAttributeContentProposalProvider(tagRegistry, attrs, 0);
						result = Collections.<ContentProposalProvider> singleton(provider);
					} else {
						result = Collections.<ContentProposalProvider> emptySet();
					}
					break;
				case SELECT_ATTR:
					// A proposal of any other type leaves the stage at SELECT_ATTR and returns an
					// empty set, so a later attribute pick can still advance it.
					if ((proposal instanceof TagAttributeContentProposal)) {
						currentStep = Step.SELECT_ATTR_VAL;
						// A value provider is offered only when the chosen attribute lists
						// possible values.
						if (!((TagAttributeContentProposal) proposal).getAttributeInfo().getValues().isEmpty()) {
							String attrName = ((TagAttributeContentProposal) proposal).getAttrName();
							List<String> values = ((TagAttributeContentProposal) proposal).getAttributeInfo().getValues();
							AttributeValueContentProposalProvider valueProvider = new AttributeValueContentProposalProvider(attrName, values, 0);
							result = Collections.<ContentProposalProvider> singleton(valueProvider);
						}
					} else {
						result = Collections.<ContentProposalProvider> emptySet();
					}
					break;
				// SELECT_ATTR_VAL ends the chain by returning no further providers.
				default:
					result = Collections.<ContentProposalProvider> emptySet();
					break;
			}
		else
			result = Collections.<ContentProposalProvider> emptySet();
		return result;
	}

	/**
	 * Package-private getter, matching the PACKAGE_GETTER accessor declared on the field.
	 */
	@Pure
	Map<String, String> getAttributes() {
		return this.attributes;
	}
}
