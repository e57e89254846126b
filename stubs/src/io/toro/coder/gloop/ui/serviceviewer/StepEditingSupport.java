// Stand-in for the host IDE's inline editing of a step property in the service viewer, through undoable operations.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;

import java.util.Objects;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

public class StepEditingSupport extends EditingSupport {

	/** The property the next edit changes, e.g. "tagName" or "content". */
	protected String propertyName;

	private UndoManager undoManager;

	private final TextCellEditor textEditor;

	private boolean enabled;

	public StepEditingSupport(ColumnViewer viewer, Composite composite, UndoManager undoManager) {
		super(viewer);
		this.undoManager = undoManager;
		textEditor = new TextCellEditor(composite);
		textEditor.addListener(new CellEditorListener(textEditor));
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEditableProperty(String propertyName) {
		this.propertyName = propertyName;
	}

	@Override
	protected boolean canEdit(Object element) {
		return enabled && propertyName != null && element instanceof StepObservable;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return textEditor;
	}

	@Override
	protected Object getValue(Object element) {
		Object value = read(element);
		return value == null ? "" : value.toString();
	}

	/** Sets the edited property with an undoable operation; "attributes" are left to subclasses. */
	@Override
	protected void setValue(Object element, Object value) {
		if (propertyName == null || "attributes".equals(propertyName) || value == null)
			return;
		Object old = read(element);
		if (!Objects.equals(old == null ? "" : old.toString(), value))
			undoManager.execute(GloopOperationFactory.createSetProperty((PropertyObservable) element, propertyName, value));
	}

	private Object read(Object element) {
		if (propertyName == null || "attributes".equals(propertyName))
			return null;
		PropertyObservable o = (PropertyObservable) element;
		return o.hasProperty(propertyName) ? o.getProperty(propertyName) : null;
	}

	/** Shows a cell editor's validation message as the tool tip of its control. */
	protected static class CellEditorListener implements ICellEditorListener {

		private final CellEditor cellEditor;

		public CellEditorListener(CellEditor cellEditor) {
			this.cellEditor = cellEditor;
		}

		@Override
		public void applyEditorValue() {
			setMessage(null);
		}

		@Override
		public void cancelEditor() {
			setMessage(null);
		}

		@Override
		public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			setMessage(newValidState ? null : cellEditor.getErrorMessage());
		}

		private void setMessage(String message) {
			if (cellEditor.getControl() != null && !cellEditor.getControl().isDisposed())
				cellEditor.getControl().setToolTipText(message);
		}
	}
}
