// Stand-in for the host IDE's Gloop mapper; the mapper UI itself belongs to the host, this keeps its settings.
package io.toro.coder.gloop.ui.mapper;

public class GloopMapper {

	private GloopContextFactory contextFactory;

	private boolean allowDeclaredProperties = true;

	public GloopContextFactory getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(GloopContextFactory contextFactory) {
		this.contextFactory = contextFactory;
	}

	public boolean isAllowDeclaredProperties() {
		return allowDeclaredProperties;
	}

	public void setAllowDeclaredProperties(boolean allowDeclaredProperties) {
		this.allowDeclaredProperties = allowDeclaredProperties;
	}
}
