// Stand-in for the host IDE's navigation between elements with validation issues.
package io.toro.coder.ui.validation;

public interface ValidationIssueNavigator {

	/** Selects the next element with issues (wrapping); false when there is none. */
	boolean selectNext();

	boolean selectPrevious();
}
