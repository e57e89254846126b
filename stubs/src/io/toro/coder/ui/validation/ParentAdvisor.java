// Stand-in for the host IDE's parent lookup used to show child issues on collapsed parents.
package io.toro.coder.ui.validation;

@FunctionalInterface
public interface ParentAdvisor {

	/** The parent element, or null at the top. */
	Object getParent(Object element);
}
