// Stand-in for the Gloop runtime's details of a service (the service and its metadata).
package io.toro.gloop.develop.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.GloopService;

public class GloopServiceDetails {
	private GloopService service;
	private GloopServiceMetadata metadata;

	public GloopServiceDetails() {
	}

	public GloopServiceDetails(GloopServiceMetadata metadata) {
		this.metadata = metadata;
	}

	public GloopService getService() {
		return service;
	}

	public void setService(GloopService service) {
		this.service = service;
	}

	public GloopServiceMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(GloopServiceMetadata metadata) {
		this.metadata = metadata;
	}

	/** Fills the metadata from the service (copies of its models). */
	public void populateMetadata(GloopResolver resolver) {
		if (service == null)
			return;
		metadata = new GloopServiceMetadata(service.getName(), service.getComments(), service.getInput().copy(),
				service.getOutput().copy());
	}
}
