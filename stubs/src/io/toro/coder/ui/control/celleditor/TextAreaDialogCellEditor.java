// Stand-in for the host IDE's cell editor that edits a text in a dialog with a multi-line text area.
package io.toro.coder.ui.control.celleditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextAreaDialogCellEditor extends DialogCellEditor {
	private final String title;

	public TextAreaDialogCellEditor(Composite parent, String title) {
		super(parent);
		this.title = title;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		Object value = getValue();
		TextAreaDialog dialog = new TextAreaDialog(cellEditorWindow.getShell(), value == null ? "" : value.toString());
		return dialog.open() == Window.OK ? dialog.text : null;
	}

	private class TextAreaDialog extends Dialog {
		private String text;

		TextAreaDialog(Shell shell, String text) {
			super(shell);
			this.text = text;
		}

		@Override
		protected boolean isResizable() {
			return true;
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(title);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			Text textArea = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
			textArea.setText(text);
			textArea.addModifyListener(e -> text = textArea.getText());
			GridDataFactory.fillDefaults().grab(true, true).hint(400, 200).applyTo(textArea);
			return area;
		}
	}
}
