// Stand-in for the host IDE's mapper configurer: prepares the mappers of a step.
package io.toro.coder.gloop.ui.mapper;

public interface GloopMapperConfigurer {

	void configureSimpleMapper(GloopMapper mapper, Object target);

	void configureInvokeMapper(GloopMapper inputMapper, GloopMapper outputMapper, Object target);
}
