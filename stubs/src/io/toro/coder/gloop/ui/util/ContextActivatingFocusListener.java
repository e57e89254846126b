// Stand-in for the host IDE's focus listener that activates contexts while a control has focus.
package io.toro.coder.gloop.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class ContextActivatingFocusListener implements FocusListener {

	private final IContextService contextService;

	private final String[] contextIds;

	private final List<IContextActivation> activations = new ArrayList<>();

	public ContextActivatingFocusListener(IContextService contextService, String[] contextIds) {
		this.contextService = contextService;
		this.contextIds = contextIds;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (activations.isEmpty())
			for (String id : contextIds)
				activations.add(contextService.activateContext(id));
	}

	@Override
	public void focusLost(FocusEvent e) {
		contextService.deactivateContexts(activations);
		activations.clear();
	}
}
