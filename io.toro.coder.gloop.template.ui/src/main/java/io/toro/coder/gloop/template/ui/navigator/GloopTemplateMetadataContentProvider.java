/*
 * Supplies tree children for template files. Each ".gtpl" file shows one child, its metadata, read
 * from the bundle's GloopTemplateMetadataCache. The constructor subscribes to the
 * "coder/gloop/metadataChanged" topic, and each event refreshes the named file in the viewer
 * recorded by inputChanged, so inputChanged must run before events arrive. dispose unsubscribes
 * the same handler instance.
 */
package io.toro.coder.gloop.template.ui.navigator;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.gloop.develop.model.GloopServiceMetadata;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

@SuppressWarnings("all")
public class GloopTemplateMetadataContentProvider implements ITreeContentProvider {
	private final GloopTemplateMetadataCache metadataCache;

	private final IEventBroker eventBroker;

	/**
	 * Held in a field so that dispose can pass the identical handler object to unsubscribe.
	 */
	private final EventHandler eventHandler = (Event it) -> {
		this.handleEvent(it);
	};

	/**
	 * Set only by inputChanged and read by handleEvent when a refresh is needed.
	 */
	private TreeViewer viewer;

	public GloopTemplateMetadataContentProvider() {
		this.metadataCache = CoderServiceUtil.getBundleService(GloopTemplateMetadataCache.class);
		this.eventBroker = PlatformUI.getWorkbench().getService(IEventBroker.class);
		this.eventBroker.subscribe("coder/gloop/metadataChanged", this.eventHandler);
	}

	public void dispose() {
		this.eventBroker.unsubscribe(this.eventHandler);
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		Object[] _xblockexpression = null;
		{
			if ((parentElement instanceof IFile)) {
				final IFile file = ((IFile) parentElement);
				// The cache entry is cleared for every file passed in, before the extension test,
				// so each expansion rebuilds the metadata instead of reusing an earlier result.
				this.metadataCache.clearMetadata(file);
				if (Objects.equal("gtpl", file.getFileExtension())) {
					final GloopServiceMetadata metadata = this.metadataCache.getGloopTemplateMetadata(file);
					// When no metadata is produced, the template shows no children, even though
					// hasChildren answered true for it.
					if ((metadata != null)) {
						return new Object[] { metadata };
					}
				}
			}
			_xblockexpression = new Object[] {};
		}
		return _xblockexpression;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// Root elements are computed like children, so a gtpl file given as input yields its
		// metadata as the single root.
		return this.getChildren(inputElement);
	}

	@Override
	public Object getParent(final Object element) {
		// Parents are not tracked, and the viewer receives null for every element.
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		boolean result = false;
		boolean _matched = false;
		if (element instanceof IFile) {
			_matched = true;
			// Decided from the extension alone, without loading metadata. For example, "page.gtpl"
			// gives true and "page.html" gives false.
			result = Objects.equal(((IFile) element).getFileExtension(), "gtpl");
		}
		if (!_matched) {
			result = false;
		}
		return result;
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// The cast requires the provider to be installed on a TreeViewer; any other viewer type
		// throws ClassCastException here.
		this.viewer = ((TreeViewer) viewer);
	}

	/**
	 * Refreshes the template file named by the event's "templatePath" property.
	 */
	private void handleEvent(final Event e) {
		// The property is cast to String. Null and empty paths are ignored.
		Object _property = e.getProperty("templatePath");
		final String templatePath = ((String) _property);
		if (!Strings.isNullOrEmpty(templatePath)) {
			IWorkspace _workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot _root = _workspace.getRoot();
			// findMember resolves the path against the workspace root and returns null when
			// nothing is there. Only existing files are refreshed, so folders and missing paths
			// are skipped.
			final IResource resource = _root.findMember(templatePath);
			if ((((resource != null) && resource.exists()) && (resource instanceof IFile))) {
				this.viewer.refresh(resource);
			}
		}
	}
}
