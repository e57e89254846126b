// Stand-in for the host IDE's cycle listener that turns validation statuses into problem markers on a file.
package io.toro.coder.gloop.ui.serviceviewer.validation;

import io.toro.coder.gloop.ui.serviceviewer.validation.rules.StepValidationStatus;
import io.toro.coder.ui.validation.ModelValidator;
import io.toro.coder.ui.validation.ValidationCycleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;

/**
 * After each cycle, replaces this adapter's IMarker.PROBLEM markers on the file (recognised by their
 * source id) with one marker per status: message, severity, line number and the status attributes.
 */
public class GloopProblemMarkerValidationAdapter implements ValidationCycleListener {

	public static final String SOURCE_ID = "io.toro.coder.gloop.ui.serviceviewer.validation";

	private IFile file;
	private Map<Object, List<IStatus>> statuses = Collections.emptyMap();
	private Map<Object, List<IMarker>> markers = Collections.emptyMap();
	private boolean disposed;

	public GloopProblemMarkerValidationAdapter(IFile file) {
		this.file = file;
	}

	@Override
	public void validationCycleCompleted(ModelValidator validator) {
		if (disposed)
			return;
		statuses = validator.getAllStatuses();
		updateMarkers();
	}

	/** The markers made for a step's runtime object in the last cycle. */
	public List<IMarker> getMarkers(Object key) {
		List<IMarker> result = new ArrayList<>();
		for (IMarker m : markers.getOrDefault(key, Collections.emptyList()))
			if (m.exists())
				result.add(m);
		return result;
	}

	public void setFile(IFile newFile) {
		this.file = newFile;
		if (!disposed)
			updateMarkers();
	}

	private void updateMarkers() {
		IFile target = file;
		Map<Object, List<IMarker>> made = new HashMap<>();
		if (target != null && target.exists()) {
			try {
				IWorkspace workspace = target.getWorkspace();
				workspace.run(monitor -> {
					for (IMarker old : target.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO))
						if (SOURCE_ID.equals(old.getAttribute(IMarker.SOURCE_ID, null)))
							old.delete();
					for (Map.Entry<Object, List<IStatus>> e : statuses.entrySet())
						for (IStatus status : e.getValue())
							made.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(createMarker(target, status));
				}, workspace.getRuleFactory().markerRule(target), IWorkspace.AVOID_UPDATE, null);
			} catch (CoreException e) {
				ILog.of(getClass()).log(e.getStatus());
			}
		}
		markers = made;
	}

	private static IMarker createMarker(IFile target, IStatus status) throws CoreException {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IMarker.SOURCE_ID, SOURCE_ID);
		attributes.put(IMarker.MESSAGE, status.getMessage());
		attributes.put(IMarker.SEVERITY, status.getSeverity() >= IStatus.ERROR ? IMarker.SEVERITY_ERROR
				: status.getSeverity() == IStatus.WARNING ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_INFO);
		attributes.put(IMarker.TRANSIENT, Boolean.TRUE);
		if (status instanceof StepValidationStatus) {
			StepValidationStatus stepStatus = (StepValidationStatus) status;
			if (stepStatus.getStepLineNumber() > 0) {
				attributes.put(IMarker.LINE_NUMBER, stepStatus.getStepLineNumber());
				attributes.put(IMarker.LOCATION, "line " + stepStatus.getStepLineNumber());
			}
			attributes.putAll(stepStatus.getAttributes());
		}
		return target.createMarker(IMarker.PROBLEM, attributes);
	}

	/** Stops following cycles; the markers stay until the next validation of the file. */
	public void dispose() {
		disposed = true;
	}
}
