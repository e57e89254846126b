// Stand-in for the host IDE's hook that gives a view's F1 help to the StructuredSelectionContextProviders registered for it.
package io.toro.coder.help.provider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.statushandlers.StatusManager;

/** Adapts a common navigator to an IContextProvider asking the providers of extension point io.toro.coder.help.contextProviders (provider viewId, class). */
public class ViewContextProviderAdapterFactory implements IAdapterFactory {
	@Override
	public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
		if (!(adaptable instanceof CommonNavigator) || adapterType != IContextProvider.class) {
			return null;
		}
		CommonNavigator view = (CommonNavigator) adaptable;
		List<StructuredSelectionContextProvider> providers = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("io.toro.coder.help.contextProviders")) {
			if (view.getViewSite().getId().equals(e.getAttribute("viewId"))) {
				try {
					providers.add((StructuredSelectionContextProvider) e.createExecutableExtension("class"));
				} catch (CoreException | ClassCastException ex) {
					StatusManager.getManager().handle(Status.error("Bad help context provider of " + e.getContributor().getName(), ex));
				}
			}
		}
		return providers.isEmpty() ? null : adapterType.cast(new AbstractStructuredSelectionContextProvider(view.getCommonViewer()) {
			@Override
			public String getContextId(Object target, IStructuredSelection selection) {
				for (StructuredSelectionContextProvider provider : providers) {
					String id = provider.getContextId(target, selection);
					if (id != null) {
						return id;
					}
				}
				return null;
			}
		});
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IContextProvider.class };
	}
}
