// Stand-in for the host IDE's listener on a file's package dependencies.
package io.toro.coder.dependency;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

/** Runs the Runnable whenever the dependency file of the file's package is added, changed or removed. */
public class FileDependencyListener implements IResourceChangeListener {
	private final DependencyResolver resolver;
	private final Runnable onChange;
	private IFile file;

	public FileDependencyListener(DependencyResolver resolver, IFile file, Runnable onChange) {
		this.resolver = resolver;
		this.file = file;
		this.onChange = onChange;
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IFile current = file;
		if (current == null || event.getDelta() == null || resolver == null) {
			return;
		}
		IFile depFile = resolver.getDependencyFile(current.getProject().getName(),
				CoderResourceUtil.getIntegratePackageName(current.getFullPath()));
		if (depFile == null) {
			return;
		}
		IResourceDelta delta = event.getDelta().findMember(depFile.getFullPath());
		if (delta != null && (delta.getKind() != IResourceDelta.CHANGED || (delta.getFlags() & IResourceDelta.CONTENT) != 0)) {
			onChange.run();
		}
	}
}
