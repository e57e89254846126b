/*
 * Builds one TagStepContentProposal for each tag the registry returns from getTags, in the
 * registry's iteration order. Every proposal shares the plain "xml" image and this provider's
 * category and priority, and it keeps the registry so it can run its own attribute stages later.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposalProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;

public class TagStepContentProposalProvider extends TemplateProposalProvider {

	static final public String CATEGORY = "tagStep";
	@Extension
	private final HtmlTagRegistry tagRegistry;
	private final int priority;

	public TagStepContentProposalProvider(final HtmlTagRegistry tagRegistry, final int priority) {
		this.tagRegistry = tagRegistry;
		this.priority = priority;
	}

	/**
	 * Ignores control, selection and target, and builds a fresh list on every call, so registry
	 * contents are read anew each time.
	 */
	protected List<TemplateProposal> makeTemplates(
		final Control control,
		final ISelection selection,
		final Object target
	) {
		Image image = CoderUIPlugin.getImage("xml");
		ArrayList<TemplateProposal> proposals = CollectionLiterals.<TemplateProposal> newArrayList();
		tagRegistry.getTags().forEach(it -> {
			String name = it.getName();
			String desc = it.getDesc();
			TagStepContentProposal proposal =
				new TagStepContentProposal(tagRegistry, name, desc, image, CATEGORY, priority);
			proposals.add(proposal);
		});
		return proposals;
	}
}
