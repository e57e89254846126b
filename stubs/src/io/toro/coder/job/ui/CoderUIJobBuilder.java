// Stand-in for the host IDE's builder of progress jobs that return a value.
package io.toro.coder.job.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.xbase.lib.Functions;

import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.CoderJob;

public class CoderUIJobBuilder {
	private final String name;

	private CoderUIJobBuilder(String name) {
		this.name = name;
	}

	public static CoderUIJobBuilder createJob(String name) {
		return new CoderUIJobBuilder(name);
	}

	/**
	 * Runs the function as a progress job and blocks until it has finished. If the job was cancelled
	 * before the function ran, the function still runs once with a cancelled monitor, so the result
	 * is the function's own value.
	 */
	public <R> CoderJob<R> runSync(Functions.Function1<IProgressMonitor, R> function) {
		AbstractCoderJob<R> job = new AbstractCoderJob<R>() {
			private volatile boolean ran;

			@Override
			protected R compute(IProgressMonitor monitor) {
				ran = true;
				return function.apply(monitor);
			}

			@Override
			public R getResult() {
				if (!ran) {
					ran = true;
					NullProgressMonitor cancelled = new NullProgressMonitor();
					cancelled.setCanceled(true);
					result = function.apply(cancelled);
				}
				return result;
			}
		};
		Display display = Display.getCurrent();
		Shell shell = display == null ? null : display.getActiveShell();
		CoderUIJobRunner.getInstance().runUIJob(name, shell, job, true);
		return job;
	}
}
