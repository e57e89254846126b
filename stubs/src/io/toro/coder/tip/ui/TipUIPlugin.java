// Stand-in for the host IDE's tips plug-in: records and logs the suggested tip ids.
package io.toro.coder.tip.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;

public final class TipUIPlugin {
	private static final List<String> SUGGESTED = Collections.synchronizedList(new ArrayList<>());

	private TipUIPlugin() {
	}

	/** Suggests the tips; force shows them even if already suggested. Returns true if any tip was new. */
	public static boolean suggestTips(boolean force, String... tipIds) {
		boolean any = false;
		for (String id : tipIds) {
			if (force || !SUGGESTED.contains(id)) {
				SUGGESTED.add(id);
				LoggerFactory.getLogger(TipUIPlugin.class).info("Tip: {}", id);
				any = true;
			}
		}
		return any;
	}

	public static List<String> getSuggestedTips() {
		return Arrays.asList(SUGGESTED.toArray(new String[0]));
	}
}
