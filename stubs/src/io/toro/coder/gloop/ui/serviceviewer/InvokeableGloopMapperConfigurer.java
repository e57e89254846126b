// Stand-in for the host IDE's mapper configurer for steps of a Gloop service.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.ui.mapper.GloopMapper;
import io.toro.coder.gloop.ui.mapper.GloopMapperConfigurer;
import io.toro.gloop.resolver.GloopResolver;

public class InvokeableGloopMapperConfigurer implements GloopMapperConfigurer {

	private final InvokeableGloopContextFactory contextFactory;

	public InvokeableGloopMapperConfigurer(GloopResolver gloopResolver, GloopServiceObservable gloopService) {
		contextFactory = new InvokeableGloopContextFactory(gloopResolver, gloopService);
	}

	public void setGloopService(GloopServiceObservable gloopService) {
		contextFactory.setGloopService(gloopService);
	}

	@Override
	public void configureSimpleMapper(GloopMapper mapper, Object target) {
		mapper.setContextFactory(contextFactory);
		mapper.setAllowDeclaredProperties(true);
	}

	@Override
	public void configureInvokeMapper(GloopMapper inputMapper, GloopMapper outputMapper, Object target) {
		inputMapper.setContextFactory(contextFactory);
		outputMapper.setContextFactory(contextFactory);
	}
}
