// Stand-in for the host IDE's composite operation: runs its operations in order, one undo reverts them all.
package io.toro.coder.core.operation;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BatchOperation extends AbstractOperation {
	private final List<IUndoableOperation> operations;

	public BatchOperation(String label, List<IUndoableOperation> operations) {
		super(label);
		this.operations = new ArrayList<>(operations);
	}

	public List<IUndoableOperation> getOperations() {
		return operations;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation op : operations)
			op.execute(monitor, info);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation op : operations)
			op.redo(monitor, info);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (int i = operations.size() - 1; i >= 0; i--)
			operations.get(i).undo(monitor, info);
		return Status.OK_STATUS;
	}

	public static class BatchOperationBuilder {
		private final String label;
		private final List<IUndoableOperation> operations = new ArrayList<>();

		public BatchOperationBuilder(String label) {
			this.label = label;
		}

		public BatchOperationBuilder addOperation(IUndoableOperation operation) {
			operations.add(operation);
			return this;
		}

		public BatchOperation build() {
			return new BatchOperation(label, operations);
		}
	}
}
