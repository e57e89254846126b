// Stand-in for the host IDE's provider of the service whose input and output the IO views show.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.GloopServiceObservable;

public interface GloopInputOutputProvider {

	GloopServiceObservable getGloopService();
}
