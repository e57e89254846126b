// Stand-in for the host IDE's store of integration instances: every workspace project, served by the local server.
package io.toro.coder.integrate.api;

import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

import io.toro.coder.integrate.server.IntegrateServer;

public class IntegrateInstanceStore {
	private static final IntegrateInstanceStore INSTANCE = new IntegrateInstanceStore();

	public static IntegrateInstanceStore getInstance() {
		return INSTANCE;
	}

	public Optional<IntegrateInstance> getInstance(String name) {
		if (name == null || name.isEmpty()) {
			return Optional.empty();
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			return Optional.empty();
		}
		return Optional.of(new IntegrateInstance(name, IntegrateServer.ensureStarted().getBaseUri()));
	}

	/** The instance (project) that holds the workspace path, e.g. "/proj/pkg/code". */
	public Optional<IntegrateInstance> getInstanceByLocation(String workspacePath) {
		Path path = new Path(workspacePath == null ? "" : workspacePath);
		return path.segmentCount() == 0 ? Optional.empty() : getInstance(path.segment(0));
	}
}
