/*
 * Maps the selected element in the template editor to a help context id. Tag steps and
 * invoke-template steps are handled here, and any other step observable is passed to a Gloop
 * service editor help provider built on the same viewer. Anything that is not a step falls back to
 * the template editor context, which the constructor also sets as the default context id.
 */
package io.toro.coder.gloop.template.ui.help;

import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.ui.help.GloopServiceEditorHelpContextProvider;
import io.toro.coder.help.provider.AbstractStructuredSelectionContextProvider;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class GloopTemplateEditorHelpContextProvider extends AbstractStructuredSelectionContextProvider {
	/**
	 * Wraps the same viewer as this provider and is consulted only for step observables that
	 * neither template step check matched.
	 */
	private final GloopServiceEditorHelpContextProvider delegate;

	public GloopTemplateEditorHelpContextProvider(final StructuredViewer viewer) {
		super(viewer);
		GloopServiceEditorHelpContextProvider _gloopServiceEditorHelpContextProvider = new GloopServiceEditorHelpContextProvider(
				viewer);
		this.delegate = _gloopServiceEditorHelpContextProvider;
		this.defaultContextId = GloopTemplateHelpContexts.GLOOP_TEMPLATE_EDITOR;
	}

	public String getContextId(final Object target, final IStructuredSelection selection) {
		String _xblockexpression = null;
		{
			boolean matched = false;
			String contextId = null;
			// The checks run in order and stop at the first match, so both template step types are
			// handled before the general StepObservable check is reached.
			if (target instanceof ContainerTagStepObservable) {
				matched = true;
				contextId = GloopTemplateHelpContexts.TAG_STEP;
			}
			if (!matched) {
				if (target instanceof InvokeTemplateStepObservable) {
					matched = true;
					contextId = GloopTemplateHelpContexts.INVOKE_TEMPLATE_STEP;
				}
			}
			if (!matched) {
				// Other steps are resolved by the Gloop service editor provider
				if (target instanceof StepObservable<?>) {
					matched = true;
					contextId = this.delegate.getContextId(target, selection);
				}
			}
			// Targets that are not steps, including null (instanceof is false for null), get the
			// editor-wide context directly.
			if (!matched) {
				return GloopTemplateHelpContexts.GLOOP_TEMPLATE_EDITOR;
			}
			_xblockexpression = contextId;
		}
		return _xblockexpression;
	}
}
