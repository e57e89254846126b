/*
 * Holds the string identifiers this plug-in uses: its own id, a property contributor, two menu
 * groups of a template viewer, three commands, one command parameter and the editor id.
 */
package io.toro.coder.gloop.template.ui;

public interface GloopTemplateUIConstants {
	public static final String ID_PLUGIN = "io.toro.coder.gloop.template.ui";
	public static final String ID_GLOOP_TEMPLATE_PROPERTY_CONTRIBUTOR = "io.toro.coder.gloop.template.ui.property.GloopPropertyContributor";
	public static final String MENU_GRP_GLOOP_TEMPLATE_VIEWER_EDIT = "gloopTemplateViewer.edit";
	public static final String MENU_GRP_GLOOP_TEMPLATE_VIEWER_COPY = "gloopTemplateViewer.copy";
	public static final String ID_COMMAND_ADD_TAG = "io.toro.coder.gloop.template.ui.commands.AddTagStep";
	public static final String ID_COMMAND_WRAP_IN_TAG = "io.toro.coder.gloop.template.ui.commands.WrapInTag";
	public static final String ID_COMMAND_EDIT_ATTR_VALUE = "io.toro.coder.gloop.template.ui.commands.EditAttrValue";
	/**
	 * The parameter id is the edit-attribute command's id plus a suffix, so renaming that command
	 * means changing both strings.
	 */
	public static final String ID_COMMAND_PARAM_EDIT_ATTR_VALUE = "io.toro.coder.gloop.template.ui.commands.EditAttrValue.attrName";
	public static final String ID_GLOOP_TEMPLATE_EDITOR = "io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor";
}
