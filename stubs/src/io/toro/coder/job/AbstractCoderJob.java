// Stand-in for the host IDE's base job with a result value.
package io.toro.coder.job;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractCoderJob<T> implements CoderJob<T> {
	protected volatile T result;

	protected abstract T compute(IProgressMonitor monitor) throws Exception;

	@Override
	public IStatus execute(IProgressMonitor monitor) {
		try {
			result = compute(monitor);
			return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
		} catch (CancellationException | InterruptedException e) {
			return Status.CANCEL_STATUS;
		} catch (Exception e) {
			return Status.error("Job failed: " + e.getMessage(), e);
		}
	}

	@Override
	public T getResult() {
		return result;
	}

	/** A job that starts the future and completes with its value; cancelling the monitor cancels the future. */
	public static <T> CoderJob<T> createFutureJob(Function<IProgressMonitor, CompletableFuture<T>> futureFactory) {
		return new AbstractCoderJob<T>() {
			@Override
			protected T compute(IProgressMonitor monitor) throws Exception {
				CompletableFuture<T> future = futureFactory.apply(monitor);
				while (true) {
					if (monitor.isCanceled()) {
						future.cancel(true);
						throw new CancellationException();
					}
					try {
						return future.get(100, TimeUnit.MILLISECONDS);
					} catch (TimeoutException e) {
						// poll again
					} catch (ExecutionException e) {
						throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
					}
				}
			}
		};
	}
}
