// Stand-in for the host IDE's cell editor listener that shows the validation error next to the editor.
package io.toro.coder.gloop.ui.property.celleditor;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ICellEditorListener;

/** Shows the cell editor's error message in a decoration at the given position (SWT.LEFT | SWT.CENTER ...). */
public class CellEditorListener implements ICellEditorListener {
	private final StringCellEditor cellEditor;
	private final ControlDecoration decoration;

	public CellEditorListener(StringCellEditor cellEditor, int position) {
		this.cellEditor = cellEditor;
		this.decoration = new ControlDecoration(cellEditor.getControl(), position);
		decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		decoration.hide();
	}

	@Override
	public void editorValueChanged(boolean oldValidState, boolean newValidState) {
		if (newValidState) {
			decoration.hide();
		} else {
			decoration.setDescriptionText(cellEditor.getErrorMessage());
			decoration.show();
			decoration.showHoverText(cellEditor.getErrorMessage());
		}
	}

	@Override
	public void applyEditorValue() {
		decoration.hide();
		decoration.hideHover();
	}

	@Override
	public void cancelEditor() {
		applyEditorValue();
	}
}
