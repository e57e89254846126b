// Stand-in for the host IDE's input/output provider of an edited Gloop service.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.GloopServiceObservable;

public class GloopServiceIOProvider implements GloopInputOutputProvider {

	private GloopServiceObservable gloopService;

	public GloopServiceIOProvider(GloopServiceObservable gloopService) {
		this.gloopService = gloopService;
	}

	@Override
	public GloopServiceObservable getGloopService() {
		return gloopService;
	}

	public void setGloopService(GloopServiceObservable gloopService) {
		this.gloopService = gloopService;
	}
}
