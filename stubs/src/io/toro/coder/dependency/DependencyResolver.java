// Stand-in for the host IDE's package dependency resolver.
package io.toro.coder.dependency;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.component.annotations.Component;

/**
 * A package (top-level folder of a project) declares the packages it depends on in
 * &lt;package&gt;/package.properties, key "dependencies", a comma-separated list of package names.
 * Files are looked up under &lt;package&gt;/code/.
 */
@Component(service = DependencyResolver.class)
public class DependencyResolver {
	public static final String DEPENDENCY_FILE = "package.properties";
	public static final String DEPENDENCIES_KEY = "dependencies";

	/** The packages that the given package declares as its dependencies, in declared order. */
	public Set<String> getDependencies(String root, String packageName) {
		Set<String> result = new LinkedHashSet<>();
		IFile file = getDependencyFile(root, packageName);
		if (file == null || !file.exists()) {
			return result;
		}
		Properties props = new Properties();
		try (InputStream in = file.getContents(true)) {
			props.load(in);
		} catch (Exception e) {
			return result;
		}
		for (String name : props.getProperty(DEPENDENCIES_KEY, "").split(",")) {
			if (!name.isBlank()) {
				result.add(name.trim());
			}
		}
		return result;
	}

	public IFile getDependencyFile(String root, String packageName) {
		if (root == null || packageName == null) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(root).getFolder(packageName).getFile(DEPENDENCY_FILE);
	}

	/**
	 * Resolves a path relative to a code folder (e.g. a/b/c.gtpl) as seen from packageName in the
	 * instance root: its own package first, then its declared dependencies, then any other package.
	 */
	public Resolution resolveDependency(String root, String packageName, IPath path) {
		IProject project = root == null ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(root);
		if (project == null || !project.isAccessible()) {
			return new Resolution(Resolution.Status.NOT_FOUND, null);
		}
		List<String> ordered = new ArrayList<>();
		if (packageName != null) {
			ordered.add(packageName);
		}
		ordered.addAll(getDependencies(root, packageName));
		for (String pkg : ordered) {
			IFile file = project.getFolder(pkg).getFolder(CoderResourceUtil.CODE_FOLDER).getFile(path);
			if (file.exists()) {
				return new Resolution(Resolution.Status.RESOLVED, file.getFullPath());
			}
		}
		try {
			for (IResource member : project.members()) {
				if (member instanceof IFolder && !ordered.contains(member.getName())) {
					IFile file = ((IFolder) member).getFolder(CoderResourceUtil.CODE_FOLDER).getFile(path);
					if (file.exists()) {
						return new Resolution(Resolution.Status.MISSING_DEPENDENCY, file.getFullPath());
					}
				}
			}
		} catch (CoreException e) {
			// unreadable project: nothing found
		}
		return new Resolution(Resolution.Status.NOT_FOUND, null);
	}
}
