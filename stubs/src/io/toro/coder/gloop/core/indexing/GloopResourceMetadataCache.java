// Stand-in for the host IDE's metadata cache of the Gloop resources of an instance (an OSGi DS service).
package io.toro.coder.gloop.core.indexing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.component.annotations.Component;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.template.core.CoderTemplateResolver;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.template.GloopTemplate;

/**
 * Reads the name, input and output models of the Gloop resources (service JSON files such as
 * .gtpl) under the packages' code folders of an instance's project; results are kept per file
 * until the file changes.
 */
@Component(service = GloopResourceMetadataCache.class)
public class GloopResourceMetadataCache {
	private final Map<IPath, GloopServiceMetadata> cache = new ConcurrentHashMap<>();

	/** The metadata of every resource with the extension in the instance, sorted by name. */
	public List<GloopServiceMetadata> getMetadata(String instanceName, String extension) {
		List<GloopServiceMetadata> result = new ArrayList<>();
		for (IFile file : findFiles(instanceName, extension)) {
			GloopServiceMetadata metadata = getMetadata(file);
			if (metadata != null) {
				result.add(metadata);
			}
		}
		result.sort(Comparator.comparing(GloopServiceMetadata::getName));
		return result;
	}

	/** The file's metadata (name = its dotted name), or null when it is missing or unreadable. */
	public GloopServiceMetadata getMetadata(IFile file) {
		if (file == null || !file.exists()) {
			return null;
		}
		GloopServiceMetadata metadata = cache.get(file.getFullPath());
		if (metadata == null) {
			metadata = readMetadata(file);
			if (metadata != null) {
				cache.put(file.getFullPath(), metadata);
			}
		}
		return metadata;
	}

	public void clearMetadata(IFile file) {
		cache.remove(file.getFullPath());
	}

	public static GloopServiceMetadata readMetadata(IFile file) {
		try {
			GloopTemplate service = CoderTemplateResolver.read(file);
			return new GloopServiceMetadata(CoderResourceUtil.getNamespace(file), service.getComments(), service.getInput(),
					service.getOutput());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The files with the extension under &lt;package&gt;/code/ of every package of the instance's project. */
	public static List<IFile> findFiles(String instanceName, String extension) {
		List<IFile> files = new ArrayList<>();
		if (instanceName == null || instanceName.isEmpty()) {
			return files;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(instanceName);
		try {
			if (project.isAccessible()) {
				for (IResource member : project.members()) {
					if (member instanceof IFolder) {
						collect(((IFolder) member).getFolder(CoderResourceUtil.CODE_FOLDER), extension, files);
					}
				}
			}
		} catch (CoreException e) {
			// unreadable project: what was found so far
		}
		return files;
	}

	private static void collect(IContainer container, String extension, List<IFile> files) throws CoreException {
		if (!container.exists()) {
			return;
		}
		for (IResource member : container.members()) {
			if (member instanceof IContainer) {
				collect((IContainer) member, extension, files);
			} else if (member instanceof IFile && extension.equals(member.getFileExtension())) {
				files.add((IFile) member);
			}
		}
	}
}
