// Stand-in for the host IDE's help context provider with one fixed context id.
package io.toro.coder.help.provider;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;

public class StaticContextProvider implements IContextProvider {
	private final String contextId;

	public StaticContextProvider(String contextId) {
		this.contextId = contextId;
	}

	@Override
	public int getContextChangeMask() {
		return NONE;
	}

	@Override
	public IContext getContext(Object target) {
		return HelpSystem.getContext(contextId);
	}

	@Override
	public String getSearchExpression(Object target) {
		return null;
	}
}
