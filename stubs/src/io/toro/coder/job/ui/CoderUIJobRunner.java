// Stand-in for the host IDE's runner that shows a job's progress and waits for it.
package io.toro.coder.job.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import io.toro.coder.job.CoderJob;

public class CoderUIJobRunner {
	private static final CoderUIJobRunner INSTANCE = new CoderUIJobRunner();

	public static CoderUIJobRunner getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs the job as a platform Job and blocks until it has finished. On the UI thread a progress
	 * dialog over the shell shows it (cancelable if asked) while the event loop keeps running.
	 */
	public void runUIJob(String name, Shell shell, CoderJob<?> job, boolean cancelable) {
		Job platformJob = Job.create(name, job::execute);
		platformJob.setUser(false);
		if (shell != null && !shell.isDisposed() && Display.getCurrent() == shell.getDisplay()) {
			try {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
				dialog.run(true, cancelable, monitor -> awaitJob(name, platformJob, monitor));
			} catch (InvocationTargetException | InterruptedException e) {
				platformJob.cancel();
			}
		} else {
			awaitJob(name, platformJob, new NullProgressMonitor());
		}
	}

	private static void awaitJob(String name, Job platformJob, IProgressMonitor monitor) {
		monitor.beginTask(name, IProgressMonitor.UNKNOWN);
		platformJob.schedule();
		try {
			while (!platformJob.join(100, null)) {
				if (monitor.isCanceled()) {
					platformJob.cancel();
				}
			}
		} catch (InterruptedException | org.eclipse.core.runtime.OperationCanceledException e) {
			platformJob.cancel();
		}
		monitor.done();
	}
}
