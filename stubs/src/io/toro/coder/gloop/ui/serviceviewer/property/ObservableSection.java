// Stand-in for the host IDE's base of Gloop property sections: a titled section bound to one observable.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;

import java.util.Objects;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/** Shows a title and the section's controls for the selected observable; refreshes on its changes; edits go through the part's undo manager. */
public abstract class ObservableSection<T extends PropertyObservable> extends AbstractPropertySection {
	protected T input;
	protected UndoManager undoManager;
	protected CLabel titleLbl;
	private final ModelPropertyChangeListener listener = e -> {
		if (titleLbl != null && !titleLbl.isDisposed()) {
			titleLbl.getDisplay().asyncExec(() -> {
				if (!titleLbl.isDisposed()) {
					refresh();
				}
			});
		}
	};

	/** The input this section shows, or null for other selections. */
	protected abstract T toInput(Object element);

	/** Creates the controls below the title in a composite with a 2-column grid. */
	protected abstract void createContents(Composite body);

	/** Shows the input's values in the controls. */
	protected abstract void refreshContents();

	/** Sets the title text and image for the input. */
	protected abstract void updateTitle(CLabel title, T input);

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		Composite body = getWidgetFactory().createComposite(parent);
		body.setLayout(new GridLayout(2, false));
		titleLbl = getWidgetFactory().createCLabel(body, "");
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(titleLbl);
		createContents(body);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Object element = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		T newInput = toInput(element);
		if (newInput == null) {
			return;
		}
		undoManager = part instanceof UndoManager ? (UndoManager) part : part.getAdapter(UndoManager.class);
		if (input != null) {
			input.removePropertyChangeListener(listener);
		}
		input = newInput;
		input.addModelPropertyChangeListener(PropertyObservable.CHANGED, listener);
	}

	@Override
	public void refresh() {
		if (input != null && titleLbl != null && !titleLbl.isDisposed()) {
			updateTitle(titleLbl, input);
			refreshContents();
		}
	}

	@Override
	public void dispose() {
		if (input != null) {
			input.removePropertyChangeListener(listener);
		}
		super.dispose();
	}

	/** Sets a property of the input with one undoable operation; an unchanged value creates no undo entry. */
	protected void setProperty(String property, Object value) {
		if (input == null || Objects.equals(input.getProperty(property), value)
				|| input.getProperty(property) == null && "".equals(value)) {
			return;
		}
		if (undoManager != null) {
			undoManager.execute(GloopOperationFactory.createSetProperty(input, property, value));
		} else {
			input.setProperty(property, value);
		}
	}

	/** A labelled text for a String property, committed when it loses the focus (and on Return if single-line). */
	protected Text createText(Composite body, String label, String property, int style) {
		getWidgetFactory().createLabel(body, label).setLayoutData(GridDataFactory.fillDefaults().align(SWT.BEGINNING, (style & SWT.MULTI) != 0 ? SWT.BEGINNING : SWT.CENTER).create());
		Text text = getWidgetFactory().createText(body, "", style);
		GridDataFactory.fillDefaults().grab(true, (style & SWT.MULTI) != 0).hint(100, (style & SWT.MULTI) != 0 ? 80 : SWT.DEFAULT).applyTo(text);
		if ((style & SWT.READ_ONLY) == 0) {
			text.addListener(SWT.FocusOut, e -> setProperty(property, text.getText()));
			if ((style & SWT.MULTI) == 0) {
				text.addListener(SWT.DefaultSelection, e -> setProperty(property, text.getText()));
			}
		}
		return text;
	}

	/** Shows a value in a text unless it already shows it (keeps the caret while typing). */
	protected static void show(Text text, Object value) {
		String s = value == null ? "" : value.toString();
		if (!text.isDisposed() && !text.getText().equals(s)) {
			text.setText(s);
		}
	}
}
