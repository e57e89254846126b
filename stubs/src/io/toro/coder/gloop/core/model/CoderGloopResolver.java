// Stand-in for the host IDE's resolver bound to an integration instance (root) and package.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;

public class CoderGloopResolver implements GloopResolver {
	private String root;
	private String integratePackageName;

	public CoderGloopResolver(String root, String integratePackageName) {
		this.root = root;
		this.integratePackageName = integratePackageName;
	}

	/** A resolver bound to no instance or package. */
	public static CoderGloopResolver empty() {
		return new CoderGloopResolver(null, null);
	}

	/** The integration instance name (the workspace project). */
	public String getRoot() {
		return root;
	}

	protected void setRoot(String root) {
		this.root = root;
	}

	protected void setIntegratePackageName(String integratePackageName) {
		this.integratePackageName = integratePackageName;
	}

	/** The package (top folder of the project) of the resource being edited. */
	public String getIntegratePackageName() {
		return integratePackageName;
	}
}
