// Stand-in for the host IDE's dependency resolution result.
package io.toro.coder.dependency;

import org.eclipse.core.runtime.IPath;

public class Resolution {
	public enum Status {
		/** Found in the package itself or in a declared dependency. */
		RESOLVED,
		/** Found only in a package that is not declared as a dependency. */
		MISSING_DEPENDENCY,
		/** Found nowhere in the instance. */
		NOT_FOUND
	}

	private final Status status;
	private final IPath path;

	public Resolution(Status status, IPath path) {
		this.status = status;
		this.path = path;
	}

	public Status getStatus() {
		return status;
	}

	/** Full workspace path of the resolved file, or null when not found. */
	public IPath getPath() {
		return path;
	}

	@Override
	public String toString() {
		return status + " " + path;
	}
}
