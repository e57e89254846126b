/*
 * Configures template mappers so that every simple and invoke mapper uses one template-aware
 * context factory built with special properties included. That setting keeps makeTagStepContext
 * from swapping in the read-only attribute model. Tag-step targets additionally have declared
 * properties turned off.
 */
package io.toro.coder.gloop.template.ui.editor;

import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.template.core.model.TagStepMapAdapter;
import io.toro.coder.gloop.ui.mapper.GloopMapper;
import io.toro.coder.gloop.ui.serviceviewer.InvokeableGloopMapperConfigurer;
import io.toro.gloop.resolver.GloopResolver;

public class TemplateGloopMapperConfigurer extends InvokeableGloopMapperConfigurer {

	private final TemplateContextFactory contextFactory;
	
	public TemplateGloopMapperConfigurer(GloopResolver gloopResolver, GloopTemplateObservable template) {
		super(gloopResolver, template);
		contextFactory = new TemplateContextFactory(gloopResolver, template);
		contextFactory.setIncludeSpecialProperties(true);
	}	
	
	@Override
	public void configureSimpleMapper(GloopMapper mapper, Object target) {
		super.configureSimpleMapper(mapper, target);
		// This is set after the super call so that this factory replaces whatever the superclass
		// configured.
		mapper.setContextFactory(contextFactory);
			
		if (target instanceof AbstractTagStepObservable || target instanceof TagStepMapAdapter) {
			// Declared properties are turned off only for tag steps and their map adapters.
			mapper.setAllowDeclaredProperties(false);
		}
	}
	
	@Override
	public void configureInvokeMapper(GloopMapper inputMapper, GloopMapper outputMapper, Object target) {
		super.configureInvokeMapper(inputMapper, outputMapper, target);

		inputMapper.setContextFactory(contextFactory);
		outputMapper.setContextFactory(contextFactory);
	}
}
