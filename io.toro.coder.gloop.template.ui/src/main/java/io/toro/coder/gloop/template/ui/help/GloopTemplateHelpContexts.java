/*
 * Holds the help context ids for this plugin as string constants, one per context name. The route
 * properties section, for example, hands GLOOP_TEMPLATE_PROPERTIES_VIEW_ROUTE to a
 * StaticContextProvider when asked for an IContextProvider.
 */
package io.toro.coder.gloop.template.ui.help;

import io.toro.coder.help.HelpContextConstants;

/**
 * Every id below starts with this plugin id, followed by a context name.
 */
@HelpContextConstants(pluginId = "io.toro.coder.gloop.template.ui")
@SuppressWarnings("all")
public abstract class GloopTemplateHelpContexts {
	/**
	 * Each value is the plugin id, a dot, then the constant's name in lower case, as with
	 * GLOOP_TEMPLATE_EDITOR and gloop_template_editor.
	 */
	public final static String GLOOP_TEMPLATE_EDITOR = "io.toro.coder.gloop.template.ui.gloop_template_editor";

	public final static String TAG_STEP = "io.toro.coder.gloop.template.ui.tag_step";

	public final static String INVOKE_TEMPLATE_STEP = "io.toro.coder.gloop.template.ui.invoke_template_step";

	public final static String GLOOP_TEMPLATE_WIZARD = "io.toro.coder.gloop.template.ui.gloop_template_wizard";

	/**
	 * The wizard that starts from HTML has its own id, separate from GLOOP_TEMPLATE_WIZARD.
	 */
	public final static String GLOOP_TEMPLATE_WIZARD_FROM_HTML = "io.toro.coder.gloop.template.ui.gloop_template_wizard_from_html";

	/**
	 * GloopTemplateRouteSection.getAdapter returns this id for IContextProvider requests.
	 */
	public final static String GLOOP_TEMPLATE_PROPERTIES_VIEW_ROUTE = "io.toro.coder.gloop.template.ui.gloop_template_properties_view_route";

	public final static String NAVIGATOR_GLOOP_TEMPLATE_FILE = "io.toro.coder.gloop.template.ui.navigator_gloop_template_file";

	public final static String NAVIGATOR_WEB_RESOURCES_DIR = "io.toro.coder.gloop.template.ui.navigator_web_resources_dir";

	/**
	 * This class only holds constants. The throwing constructor also blocks reflective
	 * instantiation.
	 */
	private GloopTemplateHelpContexts() {
		throw new UnsupportedOperationException();
	}
}
