// Stand-in for the host IDE's Gloop breakpoint service (an OSGi DS service).
package io.toro.coder.gloop.debug.services;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.annotations.Component;

/** Keeps breakpoint lines per service name; a toggle posts "coder/gloop/breakpointToggled". */
@Component(service = GloopBreakpointService.class)
public class GloopBreakpointService {
	public static final String TOPIC_TOGGLED = "coder/gloop/breakpointToggled";

	private final Map<String, Set<Integer>> breakpoints = new ConcurrentHashMap<>();

	public boolean hasBreakpoint(String serviceName, int line) {
		return getBreakpoints(serviceName).contains(line);
	}

	public Set<Integer> getBreakpoints(String serviceName) {
		Set<Integer> lines = breakpoints.get(serviceName);
		return lines == null ? Collections.emptySet() : Collections.unmodifiableSet(lines);
	}

	/** Adds or removes the breakpoint at that line; returns true when it is now set. */
	public boolean toggleBreakpoint(String serviceName, int line) {
		Set<Integer> lines = breakpoints.computeIfAbsent(serviceName, k -> Collections.synchronizedSet(new TreeSet<>()));
		boolean set = lines.add(line) || !lines.remove(line);
		if (PlatformUI.isWorkbenchRunning()) {
			IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
			if (broker != null) {
				broker.post(TOPIC_TOGGLED, Map.of("serviceName", serviceName, "line", line, "enabled", set));
			}
		}
		return set;
	}
}
