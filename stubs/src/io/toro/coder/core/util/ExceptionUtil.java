// Stand-in for the host IDE's exception-to-status utility.
package io.toro.coder.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public final class ExceptionUtil {
	private static final String PLUGIN_ID = "io.toro.coder.core";

	private ExceptionUtil() {
	}

	/** A MultiStatus with the message, holding one child per cause in the exception's chain. */
	public static MultiStatus createMultiStatus(String message, Throwable t) {
		MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, message, t);
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			status.add(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(c)));
		}
		return status;
	}
}
