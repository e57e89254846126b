// Stand-in for the host IDE's property descriptor of a true/false value.
package io.toro.coder.gloop.ui.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/** Edited with a false/true drop-down; the cell editor's value is a Boolean. */
public class BooleanPropertyDescriptor extends PropertyDescriptor {
	public BooleanPropertyDescriptor(String id, String displayName) {
		super(id, displayName);
	}

	/** The description the property sheet shows for the row. */
	public void setToolTipText(String text) {
		setDescription(text);
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		return new ComboBoxCellEditor(parent, new String[] { "false", "true" }, SWT.READ_ONLY) {
			@Override
			protected Object doGetValue() {
				return Boolean.valueOf(Integer.valueOf(1).equals(super.doGetValue()));
			}

			@Override
			protected void doSetValue(Object value) {
				super.doSetValue(Boolean.TRUE.equals(value) || "true".equals(value) ? 1 : 0);
			}
		};
	}
}
