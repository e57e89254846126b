// Stand-in for the host IDE's text cell editor with length bounds.
package io.toro.coder.gloop.ui.property.celleditor;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/** A text cell editor (its control is a Text) whose value is a String, rejecting values outside the length bounds. */
public class StringCellEditor extends TextCellEditor {
	private int minLength;
	private Integer maxLength;

	public StringCellEditor(Composite parent) {
		super(parent);
	}

	/** A null maximum means no upper bound. */
	public void setLengthBounds(int min, Integer max) {
		this.minLength = min;
		this.maxLength = max;
	}

	@Override
	protected boolean isCorrect(Object value) {
		int length = value == null ? 0 : value.toString().length();
		if (length < minLength || maxLength != null && length > maxLength) {
			setErrorMessage(length < minLength
					? (minLength == 1 ? "A value is required" : "At least " + minLength + " characters are required")
					: "At most " + maxLength + " characters are allowed");
			return false;
		}
		return super.isCorrect(value);
	}

	/** A null value (e.g. an attribute without one) is edited as "". */
	@Override
	protected void doSetValue(Object value) {
		super.doSetValue(value == null ? "" : value);
	}
}
