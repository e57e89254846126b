// Stand-in for the host IDE's undo manager: runs an operation and records it so it can be undone.
package io.toro.coder.core.operation;

import org.eclipse.core.commands.operations.IUndoableOperation;

public interface UndoManager {
	void execute(IUndoableOperation operation);

	void undo();

	void redo();
}
