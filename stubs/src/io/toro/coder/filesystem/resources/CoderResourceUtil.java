// Stand-in for the host IDE's workspace resource utility (instance = project, package = top-level folder).
package io.toro.coder.filesystem.resources;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public final class CoderResourceUtil {
	public static final String CODE_FOLDER = "code";
	public static final String WEB_FOLDER = "web";

	private CoderResourceUtil() {
	}

	/** The dotted template name: the path under &lt;package&gt;/code/ with / turned to . and no extension. */
	public static String getNamespace(IFile file) {
		IPath path = file.getFullPath().removeFileExtension();
		int from = path.segmentCount() > 2 && CODE_FOLDER.equals(path.segment(2)) ? 3 : Math.min(2, path.segmentCount() - 1);
		return String.join(".", path.removeFirstSegments(from).segments());
	}

	/** The package: the second segment of /&lt;project&gt;/&lt;package&gt;/..., or null. */
	public static String getIntegratePackageName(IPath fullPath) {
		return fullPath != null && fullPath.segmentCount() >= 2 ? fullPath.segment(1) : null;
	}

	public static String getIntegratePackageName(String location) {
		return location == null ? null : getIntegratePackageName(new Path(location));
	}

	/** The folder path relative to its package, e.g. "code/a/b" for "/proj/pkg/code/a/b". */
	public static String getPathFromIntegratePackage(String location) {
		IPath path = new Path(location);
		return path.segmentCount() <= 2 ? "" : path.removeFirstSegments(2).makeRelative().toString();
	}

	public static String namespaceToPath(String namespace) {
		return namespace.replace('.', '/');
	}

	public static Optional<IFile> findFile(IPath fullPath) {
		IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(fullPath);
		return member instanceof IFile && member.exists() ? Optional.of((IFile) member) : Optional.empty();
	}

	public static Optional<IFile> findFile(String fullPath) {
		return findFile(new Path(fullPath));
	}

	/** True for a package's web folder and anything beneath it. */
	public static boolean isWebFolderPath(IPath fullPath) {
		return fullPath != null && fullPath.segmentCount() >= 3 && WEB_FOLDER.equals(fullPath.segment(2));
	}
}
