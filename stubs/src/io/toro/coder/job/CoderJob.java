// Stand-in for the host IDE's job that computes a value.
package io.toro.coder.job;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface CoderJob<T> {
	/** Does the work on the calling thread, storing the value that getResult gives. */
	IStatus execute(IProgressMonitor monitor);

	/** The computed value, or null before the job has run. */
	T getResult();
}
