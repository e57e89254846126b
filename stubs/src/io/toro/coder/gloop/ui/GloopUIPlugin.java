// Stand-in for the host IDE's Gloop UI plug-in: its preference store.
package io.toro.coder.gloop.ui;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class GloopUIPlugin {

	public static final String PLUGIN_ID = "io.toro.coder.gloop.ui";

	public static final String PREF_SHOW_METHOD_SIGNATURES = "stepFilter.methodSignatures";

	public static final String PREF_SHOW_NAMED_PARAMETERS = "stepFilter.namedParameters";

	public static final String PREF_SHOW_GLOOVY_SCRIPT_LINES = "stepFilter.gloovyScriptLines";

	public static final String PREF_SHOW_MAP_LINES = "stepFilter.mapLines";

	private static IPreferenceStore preferences;

	public static synchronized IPreferenceStore getPreferences() {
		if (preferences == null) {
			preferences = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
			for (String key : new String[] { PREF_SHOW_METHOD_SIGNATURES, PREF_SHOW_NAMED_PARAMETERS, PREF_SHOW_GLOOVY_SCRIPT_LINES, PREF_SHOW_MAP_LINES })
				preferences.setDefault(key, true);
		}
		return preferences;
	}
}
