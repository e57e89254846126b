// Stand-in for the host IDE's property descriptor edited in a multi-line text dialog.
package io.toro.coder.gloop.ui.property;

import io.toro.coder.ui.control.celleditor.TextAreaDialogCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class TextAreaPropertyDescriptor extends PropertyDescriptor {
	public TextAreaPropertyDescriptor(String id, String displayName) {
		super(id, displayName);
	}

	/** The description the property sheet shows for the row. */
	public void setToolTipText(String text) {
		setDescription(text);
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		TextAreaDialogCellEditor editor = new TextAreaDialogCellEditor(parent, "Edit " + getDisplayName());
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}
}
