// Stand-in for the host IDE's listener of validation cycles.
package io.toro.coder.ui.validation;

@FunctionalInterface
public interface ValidationCycleListener {

	/** Called on the UI thread after each cycle; the validator holds the new statuses. */
	void validationCycleCompleted(ModelValidator validator);
}
