/*
 * Offers exactly one template, a model-array table proposal built from the resolver and priority
 * given to the constructor.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist;

import io.toro.coder.gloop.template.ui.templateviewer.contentassist.table.ModelArrayTableTemplateProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.coder.ui.contentassist.template.TemplateProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;

public class TagTemplateProposalProvider extends TemplateProposalProvider {

	/**
	 * Handed to each table proposal this provider creates.
	 */
	private final GloopResolver gloopResolver;
	private int priority;

	public TagTemplateProposalProvider(final GloopResolver gloopResolver, final int priority) {
		this.gloopResolver = gloopResolver;
		this.priority = priority;
	}

	/**
	 * create templates
	 */
	@Override
	protected List<TemplateProposal> makeTemplates(
		final Control control,
		final ISelection selection,
		final Object target
	) {
		// A new proposal instance is made on every call, and the control, selection and target
		// arguments are not used.
		ModelArrayTableTemplateProposal proposal = new ModelArrayTableTemplateProposal(gloopResolver, priority);
		// Wrapped as unmodifiable, so callers cannot add to or remove from the returned list.
		return Collections.unmodifiableList(CollectionLiterals.<TemplateProposal> newArrayList(proposal));
	}
}
