// Stand-in for the host IDE's validation status of a step (line number and marker attributes).
package io.toro.coder.gloop.ui.serviceviewer.validation.rules;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StepValidationStatus extends Status {

	private final int stepLineNumber;
	private final Map<String, String> attributes;

	private StepValidationStatus(int severity, String message, int stepLineNumber, Map<String, String> attributes) {
		super(severity, "io.toro.coder.gloop.ui", message);
		this.stepLineNumber = stepLineNumber;
		this.attributes = Collections.unmodifiableMap(attributes);
	}

	/** The step's line (from 1), 0 when unknown. */
	public int getStepLineNumber() {
		return stepLineNumber;
	}

	/** Extra attributes carried to the problem marker. */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public static class StepValidationStatusBuilder {
		private final int severity;
		private final String message;
		private int stepLineNumber;
		private final Map<String, String> attributes = new LinkedHashMap<>();

		private StepValidationStatusBuilder(int severity, String message) {
			this.severity = severity;
			this.message = message;
		}

		public static StepValidationStatusBuilder error(String message) {
			return new StepValidationStatusBuilder(IStatus.ERROR, message);
		}

		public StepValidationStatusBuilder stepLineNumber(int line) {
			this.stepLineNumber = line;
			return this;
		}

		public StepValidationStatusBuilder attribute(String key, String value) {
			attributes.put(key, value);
			return this;
		}

		public StepValidationStatus build() {
			return new StepValidationStatus(severity, message, stepLineNumber, attributes);
		}
	}
}
