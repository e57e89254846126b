// Stand-in for the host IDE's integration instance (a workspace project; its name is the project name).
package io.toro.coder.integrate.api;

import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class IntegrateInstance {
	private final String name;
	private final URI baseUri;

	public IntegrateInstance(String name, URI baseUri) {
		this.name = name;
		this.baseUri = baseUri;
	}

	public String getName() {
		return name;
	}

	/** The instance server's base, e.g. http://127.0.0.1:port/ */
	public URI getBaseUri() {
		return baseUri;
	}

	/** The Coder API base of this instance: &lt;base&gt;/api/&lt;name&gt; */
	public URI getCoderApiUri() {
		try {
			return baseUri.resolve(new URI(null, null, "api/" + name, null));
		} catch (java.net.URISyntaxException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public IProject getProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	@Override
	public String toString() {
		return name + " @ " + baseUri;
	}
}
