// Stand-in for the host IDE's OSGi service lookup utility.
package io.toro.coder.core.inject;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public final class CoderServiceUtil {
	private CoderServiceUtil() {
	}

	/** The registered OSGi service of that type, or null when none is registered. */
	public static <T> T getBundleService(Class<T> type) {
		Bundle bundle = FrameworkUtil.getBundle(CoderServiceUtil.class);
		BundleContext context = bundle == null ? null : bundle.getBundleContext();
		if (context == null) {
			return null;
		}
		ServiceReference<T> ref = context.getServiceReference(type);
		return ref == null ? null : context.getService(ref);
	}
}
