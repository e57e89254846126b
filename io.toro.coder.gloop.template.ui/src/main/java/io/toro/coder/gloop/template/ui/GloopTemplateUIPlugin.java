/*
 * Lifecycle class of the UI plug-in; the platform calls start and stop. On start it stores itself
 * in a static field that getInstance returns, and it logs one line on start and one on stop.
 */
package io.toro.coder.gloop.template.ui;

import io.toro.coder.xtend.common.annotations.Logger;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Pure;
import org.osgi.framework.BundleContext;
import org.slf4j.LoggerFactory;

@Logger
public class GloopTemplateUIPlugin extends AbstractUIPlugin {
	@Accessors(AccessorType.PUBLIC_GETTER)
	private static GloopTemplateUIPlugin instance;
	
	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// Assigned only after super.start returns without throwing, so getInstance returns null
		// until the platform has started the plug-in.
		GloopTemplateUIPlugin.instance = this;
		StringConcatenation _builder = new StringConcatenation();
		String _simpleName = GloopTemplateUIPlugin.class.getSimpleName();
		_builder.append(_simpleName);
		_builder.append(" started");
		GloopTemplateUIPlugin.logger.info(_builder.toString());
	}
	
	@Override
	public void stop(final BundleContext context) throws Exception {
		// The static instance is not reset here, so after stop getInstance still returns this
		// object.
		super.stop(context);
		StringConcatenation _builder = new StringConcatenation();
		String _simpleName = GloopTemplateUIPlugin.class.getSimpleName();
		_builder.append(_simpleName);
		_builder.append(" stopped");
		GloopTemplateUIPlugin.logger.info(_builder.toString());
	}
	
	/**
	 * One logger shared by all instances, created when the class is initialized, so it exists
	 * before start runs.
	 */
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateUIPlugin.class);
	
	@Pure
	public static GloopTemplateUIPlugin getInstance() {
		return GloopTemplateUIPlugin.instance;
	}
}
