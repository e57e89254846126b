/*
 * Supplies attribute proposals for a tag to content assist, in one of two modes. If the provider
 * was built with a non-empty attribute collection, each of those attributes becomes a proposal.
 * Otherwise, when the target is a ContainerTagStepObservable, proposals come from the registry for
 * that tag's name. The registry's tag-specific attributes come first, then its global attributes,
 * then its event attributes. All proposals go to the listener in a single call, and if neither
 * mode applies the listener is not called at all.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.ui.registry.Attribute;
import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class TagAttributeContentProposalProvider implements ContentProposalProvider {

	/**
	 * Category string stamped on every proposal this provider creates.
	 */
	static final public String CATEGORY = "tagAttribute";
	final private int priority;
	@Extension
	private final HtmlTagRegistry tagRegistry;
	/**
	 * Stays null when the two-argument constructor is used, which makes getProposals fall through
	 * to the target-based branch.
	 */
	private Collection<Attribute> attributes;

	public TagAttributeContentProposalProvider(final HtmlTagRegistry tagRegistry, final int priority) {
		this.tagRegistry = tagRegistry;
		this.priority = priority;
	}

	public TagAttributeContentProposalProvider(
		final HtmlTagRegistry tagRegistry,
		final Collection<Attribute> attributes,
		final int priority
	) {
		this.tagRegistry = tagRegistry;
		this.attributes = attributes;
		this.priority = priority;
	}

	public void getProposals(
		final Control control,
		final ISelection selection,
		final Object target,
		final ContentProposalListener proposalListener
	) {
		// An explicit attribute collection takes precedence over the target, and an empty
		// collection is handled the same as null.
		if (attributes != null && !attributes.isEmpty()) {
			// Both branches use the same "xml" image with the attribute overlay, so every proposal
			// from this provider looks alike.
			Image image = CoderUIPlugin.getImageWithOverlay("xml", "xml_attribute_overlay", 1);
			List<TagAttributeContentProposal> proposals = IterableExtensions.toList(
				IterableExtensions.<Attribute, TagAttributeContentProposal> map(attributes,
					it -> new TagAttributeContentProposal(it, image, CATEGORY, priority)));
			proposalListener.accept(proposals);
		} else if (target instanceof ContainerTagStepObservable) {
			// Reached only without explicit attributes, and any target that is not a
			// ContainerTagStepObservable produces no call to the listener.
			Image image = CoderUIPlugin.getImageWithOverlay("xml", "xml_attribute_overlay", 1);
			ArrayList<ContentProposal> proposals = CollectionLiterals.<ContentProposal> newArrayList();
			makeGlobalAttributesProposals(((ContainerTagStepObservable) target).getTagName(), image, proposals);
			proposalListener.accept(proposals);
		}
	}

	/**
	 * Appends to the caller's list in place rather than returning a new one, in three passes over
	 * the registry, all with the same image, category and priority.
	 */
	private void makeGlobalAttributesProposals(
		final String tagName,
		final Image image,
		final List<ContentProposal> proposals
	) {
		tagRegistry.getAttributes(tagName).forEach(it -> {
			String name = it.getName();
			String desc = it.getDesc();
			TagAttributeContentProposal proposal =
				new TagAttributeContentProposal(tagRegistry, name, "", image, desc, CATEGORY, priority);
			proposals.add(proposal);
		});
		tagRegistry.getGlobalAttributes().forEach(it -> {
			String name = it.getName();
			String desc = it.getDesc();
			TagAttributeContentProposal proposal =
				new TagAttributeContentProposal(tagRegistry, name, "", image, desc, CATEGORY, priority);
			proposals.add(proposal);
		});
		// Event attributes are added last, so they follow the tag-specific and global ones in the
		// listener's list.
		tagRegistry.getEventAttributes().forEach(it -> {
			String name = it.getName();
			String desc = it.getDesc();
			TagAttributeContentProposal proposal =
				new TagAttributeContentProposal(tagRegistry, name, "", image, desc, CATEGORY, priority);
			proposals.add(proposal);
		});
	}
}
