// Stand-in for the host IDE's SWT control builders (create, lay out and return for chaining).
package io.toro.coder.xtend.common.ui.control;

import java.util.function.Consumer;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public final class Controls {
	private Controls() {
	}

	/** The display form of a key sequence such as "M1+ARROW_UP" (e.g. "Ctrl+Up"). */
	public static String formatKey(String key) {
		try {
			return KeySequence.getInstance(key.toUpperCase()).format();
		} catch (ParseException | IllegalArgumentException e) {
			return key;
		}
	}

	public static GridLayout fillGridLayout(Composite composite) {
		return fillGridLayout(composite, 1);
	}

	public static GridLayout fillGridLayout(Composite composite, int columns) {
		GridLayout layout = new GridLayout(columns, false);
		composite.setLayout(layout);
		return layout;
	}

	public static GridLayout fillGridLayout(Composite composite, int columns, Procedure1<? super GridLayout> init) {
		GridLayout layout = fillGridLayout(composite, columns);
		init.apply(layout);
		composite.layout();
		return layout;
	}

	public static GridLayout noSpacing(GridLayout layout) {
		layout.marginWidth = layout.marginHeight = 0;
		layout.horizontalSpacing = layout.verticalSpacing = 0;
		return layout;
	}

	private static GridData gridData(Control control, int h, int v) {
		GridData data = new GridData(h, v, false, false);
		control.setLayoutData(data);
		return data;
	}

	public static GridData defaultGridData(Control control) {
		return gridData(control, SWT.BEGINNING, SWT.CENTER);
	}

	public static GridData fillGridData(Control control) {
		return gridData(control, SWT.FILL, SWT.FILL);
	}

	public static GridData fillHGridData(Control control) {
		return gridData(control, SWT.FILL, SWT.CENTER);
	}

	public static GridData hGrab(GridData data) {
		data.grabExcessHorizontalSpace = true;
		return data;
	}

	public static GridData grabBoth(GridData data) {
		data.grabExcessHorizontalSpace = data.grabExcessVerticalSpace = true;
		return data;
	}

	public static GridData vCenter(GridData data) {
		data.verticalAlignment = SWT.CENTER;
		return data;
	}

	public static GridData topLeft(GridData data) {
		data.horizontalAlignment = SWT.BEGINNING;
		data.verticalAlignment = SWT.BEGINNING;
		return data;
	}

	public static GridData topRight(GridData data) {
		data.horizontalAlignment = SWT.END;
		data.verticalAlignment = SWT.BEGINNING;
		return data;
	}

	public static GridData hSpan(GridData data, int span) {
		data.horizontalSpan = span;
		return data;
	}

	public static GridData vSpan(GridData data, int span) {
		data.verticalSpan = span;
		return data;
	}

	private static <C> C init(C control, Procedure1<? super C> init) {
		if (init != null) {
			init.apply(control);
		}
		return control;
	}

	public static Composite newComposite(Composite parent, Procedure1<? super Composite> init) {
		return init(new Composite(parent, SWT.NONE), init);
	}

	public static CLabel newCLabel(Composite parent, String text, Procedure1<? super CLabel> init) {
		CLabel label = new CLabel(parent, SWT.NONE);
		label.setText(text);
		return init(label, init);
	}

	public static Label newLabel(Composite parent, String text) {
		return newLabel(parent, text, null);
	}

	public static Label newLabel(Composite parent, String text, Procedure1<? super Label> init) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return init(label, init);
	}

	public static Text newText(Composite parent, int style, Procedure1<? super Text> init) {
		return init(new Text(parent, style), init);
	}

	private static Button newButton(Composite parent, int style, String text) {
		Button button = new Button(parent, style);
		button.setText(text);
		return button;
	}

	public static Button newPushButton(Composite parent, String text) {
		return newButton(parent, SWT.PUSH, text);
	}

	public static Button newCheckButton(Composite parent, String text) {
		return newButton(parent, SWT.CHECK, text);
	}

	public static Button newRadioButton(Composite parent, String text) {
		return newButton(parent, SWT.RADIO, text);
	}

	public static Button newRadioButton(Composite parent, String text, Procedure1<? super Button> init) {
		return init(newRadioButton(parent, text), init);
	}

	/** Runs the listener each time the button is selected. */
	public static Button onSelection(Button button, Consumer<SelectionEvent> listener) {
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(listener));
		return button;
	}

	/** Gives the column a weight in the TableColumnLayout of the table's parent. */
	public static void weight(TableViewerColumn column, int weight, boolean resizable) {
		Layout layout = column.getColumn().getParent().getParent().getLayout();
		if (layout instanceof TableColumnLayout) {
			((TableColumnLayout) layout).setColumnData(column.getColumn(), new ColumnWeightData(weight, resizable));
		}
	}
}
