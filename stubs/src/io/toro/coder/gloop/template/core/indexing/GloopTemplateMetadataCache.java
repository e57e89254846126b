// Stand-in for the host IDE's metadata cache of Gloop templates (an OSGi DS service).
package io.toro.coder.gloop.template.core.indexing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.template.core.CoderTemplateResolver;
import io.toro.gloop.develop.model.GloopServiceDetails;
import io.toro.gloop.develop.model.GloopServiceMetadata;

/**
 * Metadata (dotted name, input and output models) of the .gtpl files of the workspace projects.
 * When a template file is added, changed or removed, its entry is dropped and
 * "coder/gloop/metadataChanged" is posted with "templatePath" = the file's full workspace path.
 */
@Component(service = GloopTemplateMetadataCache.class)
public class GloopTemplateMetadataCache implements IResourceChangeListener {
	public static final String TOPIC_METADATA_CHANGED = "coder/gloop/metadataChanged";
	public static final String PROPERTY_TEMPLATE_PATH = "templatePath";

	private final GloopResourceMetadataCache files = new GloopResourceMetadataCache();

	@Activate
	public void activate() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}

	@Deactivate
	public void deactivate() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	public GloopServiceMetadata getGloopTemplateMetadata(IFile file) {
		return file != null && CoderTemplateResolver.EXTENSION.equals(file.getFileExtension()) ? files.getMetadata(file) : null;
	}

	/** Every template of the instance, sorted by name. */
	public List<GloopServiceMetadata> getGloopTemplateMetadata(String instanceName) {
		return new ArrayList<>(files.getMetadata(instanceName, CoderTemplateResolver.EXTENSION));
	}

	/** Details holding the template's metadata, or null when the file has none. */
	public GloopServiceDetails getGloopTemplateDetails(IFile file) {
		GloopServiceMetadata metadata = getGloopTemplateMetadata(file);
		if (metadata == null) {
			return null;
		}
		GloopServiceDetails details = new GloopServiceDetails();
		details.setMetadata(metadata);
		return details;
	}

	public void clearMetadata(IFile file) {
		files.clearMetadata(file);
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null) {
			return;
		}
		List<IFile> changed = new ArrayList<>();
		try {
			event.getDelta().accept(delta -> {
				IResource resource = delta.getResource();
				if (resource instanceof IFile && CoderTemplateResolver.EXTENSION.equals(resource.getFileExtension())
						&& (delta.getKind() != IResourceDelta.CHANGED || (delta.getFlags() & IResourceDelta.CONTENT) != 0)) {
					changed.add((IFile) resource);
				}
				return true;
			});
		} catch (CoreException e) {
			return;
		}
		IEventBroker broker = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getService(IEventBroker.class) : null;
		for (IFile file : changed) {
			clearMetadata(file);
			if (broker != null) {
				broker.post(TOPIC_METADATA_CHANGED, Map.of(PROPERTY_TEMPLATE_PATH, file.getFullPath().toString()));
			}
		}
	}
}
