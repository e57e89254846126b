// Stand-in for the host IDE's labelled text field that reports Up and Down arrow presses.
package io.toro.coder.ui.control;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Fills one row of a 3-column grid: the label, the text and a hint marker. */
public class UpDownText {
	private final Text text;

	public UpDownText(Composite parent, String label, String hint, int style, boolean showHint) {
		new Label(parent, SWT.NONE).setText(label);
		text = new Text(parent, style | SWT.SINGLE);
		text.setToolTipText(hint);
		text.setMessage(showHint ? hint : "");
		Label hintLabel = new Label(parent, SWT.NONE);
		if (showHint) {
			hintLabel.setText("\u2195");
			hintLabel.setToolTipText(hint);
		}
	}

	public Control getControl() {
		return text;
	}

	public void addUpListener(Consumer<KeyEvent> listener) {
		addArrowListener(SWT.ARROW_UP, listener);
	}

	public void addDownListener(Consumer<KeyEvent> listener) {
		addArrowListener(SWT.ARROW_DOWN, listener);
	}

	private void addArrowListener(int keyCode, Consumer<KeyEvent> listener) {
		text.addKeyListener(KeyListener.keyPressedAdapter(e -> {
			if (e.keyCode == keyCode) {
				e.doit = false;
				listener.accept(e);
			}
		}));
	}
}
