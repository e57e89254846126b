/*
 * Looks up user-facing text by key in a resource bundle that is loaded once, when the class is
 * first initialized. Each no-argument accessor passes its key constant to getMessage.
 * missingTemplateDependency also fills the bundle text's placeholders with its three arguments.
 */
package io.toro.coder.gloop.template.ui;

import io.toro.coder.xtend.common.annotations.Messages;

import java.text.MessageFormat;
import java.util.ResourceBundle;

@Messages
public class GloopTemplateMessages {
	private static final ResourceBundle resourceBundle;

	static {
		// If the bundle is not found, getBundle throws MissingResourceException here, so class
		// initialization fails and every later use of the class fails too.
		resourceBundle = ResourceBundle.getBundle("io.toro.coder.gloop.template.ui.GloopTemplateMessages");
	}

	public static String getMessage(final String key) {
		// Throws MissingResourceException when the key is absent from the bundle; it never returns
		// null for a missing key.
		return resourceBundle.getString(key);
	}

	public static final String REFRESHING_INVOKE_STEPS = "refreshing_invoke_steps";
	public static final String WIZARD_TITLE = "wizard_title";
	public static final String WIZARD_PAGE_DESC = "wizard_page_desc";
	public static final String WIZARD__HTML_PAGE_DESC = "wizard__html_page_desc";
	public static final String MISSING_TEMPLATE_DEPENDENCY = "missing_template_dependency";

	public static String refreshingInvokeSteps() {
		return getMessage(REFRESHING_INVOKE_STEPS);
	}

	public static String wizardTitle() {
		return getMessage(WIZARD_TITLE);
	}

	public static String wizardPageDesc() {
		return getMessage(WIZARD_PAGE_DESC);
	}

	public static String wizardHtmlPageDesc() {
		return getMessage(WIZARD__HTML_PAGE_DESC);
	}

	public static String missingTemplateDependency(final Number lineNumber, final Object requiredPackage, final Object packageName) {
		String _message = getMessage(GloopTemplateMessages.MISSING_TEMPLATE_DEPENDENCY);
		// lineNumber is formatted as a number for the default locale, so 1234 may print as "1,234".
		MessageFormat _messageFormat = new MessageFormat(_message);
		// The arguments fill placeholders {0}, {1} and {2} in this order, so the bundle text must
		// number them to match.
		return _messageFormat.format(new Object[] { lineNumber, requiredPackage, packageName });
	}
}
