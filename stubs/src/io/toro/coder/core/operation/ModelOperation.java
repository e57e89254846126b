// Stand-in for the host IDE's base of undoable model edits.
package io.toro.coder.core.operation;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** An undoable edit: {@link #run()} does (and redoes) it, {@link #revert()} undoes it. */
public abstract class ModelOperation extends AbstractOperation {
	protected ModelOperation(String label) {
		super(label);
	}

	public abstract void run();

	public abstract void revert();

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		run();
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		run();
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		revert();
		return Status.OK_STATUS;
	}

	/** An operation made of two actions. */
	public static ModelOperation of(String label, Runnable run, Runnable revert) {
		return new ModelOperation(label) {
			@Override
			public void run() {
				run.run();
			}

			@Override
			public void revert() {
				revert.run();
			}
		};
	}
}
