// Stand-in for the host IDE's provider of the arrays found in a tag step's context.
package io.toro.coder.gloop.ui.serviceviewer.contentassist.iterate;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.InvokeableContextObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.util.GloopContextUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;

/** Offers every array (passing the filter) of the target step's first context (what it can read), by name path. */
public class ArrayContentProposalProvider implements ContentProposalProvider {

	public static final String CATEGORY = "array";

	private final GloopResolver gloopResolver;
	private final boolean nested;
	private Predicate<GloopObjectObservable<?>> arrayFilter = o -> true;
	private boolean includeNone = true;

	/** With nested, arrays inside child models are offered too. */
	public ArrayContentProposalProvider(GloopResolver gloopResolver, boolean nested) {
		this.gloopResolver = gloopResolver;
		this.nested = nested;
	}

	public void setArrayFilter(Predicate<GloopObjectObservable<?>> arrayFilter) {
		this.arrayFilter = arrayFilter;
	}

	public void setIncludeNone(boolean includeNone) {
		this.includeNone = includeNone;
	}

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener listener) {
		List<ContentProposal> proposals = new ArrayList<>();
		if (includeNone)
			proposals.add(new ArrayContentProposal(null, null, CATEGORY, 0));
		if (target instanceof StepObservable) {
			InvokeableContextObservable[] contexts = GloopContextUtil.getContextForStep(gloopResolver,
					(StepObservable<?>) target, false);
			if (contexts != null && contexts.length > 0 && contexts[0] != null)
				collect(contexts[0], new ArrayList<>(), proposals);
		}
		listener.accept(proposals);
	}

	private void collect(GloopModelObservable model, List<String> prefix, List<ContentProposal> proposals) {
		for (GloopPropertyObservable child : model.getChildren()) {
			List<String> path = new ArrayList<>(prefix);
			path.add(child.getName());
			if (child.isArray() && arrayFilter.test(child))
				proposals.add(new ArrayContentProposal(path.toArray(new String[0]),
						CoderUIPlugin.getImage("properties"), CATEGORY, 0));
			if (nested && child instanceof GloopModelObservable)
				collect((GloopModelObservable) child, path, proposals);
		}
	}
}
