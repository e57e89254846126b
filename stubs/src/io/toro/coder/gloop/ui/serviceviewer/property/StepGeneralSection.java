// Stand-in for the host IDE's General section of a Gloop step: a property sheet over the step's property source.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.property.GloopPropertySource;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class StepGeneralSection extends ObservableSection<StepObservable<?>> {
	private PropertySheetPage page;

	/** The source whose properties the sheet lists; a new one is made for each input. */
	protected GloopPropertySource<StepObservable<?>> makePropertySource() {
		return new StepPropertySource();
	}

	/** Sets the title for the step: its kind and line, e.g. "Set:4". */
	protected void setTitle(CLabel titleLbl, StepObservable<?> property) {
		titleLbl.setText(describe(property));
		titleLbl.setImage(null);
	}

	static String describe(StepObservable<?> step) {
		String kind = step.getClass().getSimpleName().replaceAll("(Step)?Observable$", "");
		return kind.replaceAll("([a-z])([A-Z])", "$1 $2") + ":" + step.getLineNumber();
	}

	@Override
	protected StepObservable<?> toInput(Object element) {
		return element instanceof StepObservable ? (StepObservable<?>) element : null;
	}

	@Override
	protected void createContents(Composite body) {
		page = new PropertySheetPage();
		page.createControl(body);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).hint(100, 120).applyTo(page.getControl());
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		if (input == null) {
			return;
		}
		GloopPropertySource<StepObservable<?>> source = makePropertySource();
		source.setSource(input);
		GloopResolver resolver = part.getAdapter(GloopResolver.class);
		if (resolver instanceof CoderGloopResolver) {
			source.setGloopResolver((CoderGloopResolver) resolver);
		}
		source.setUndoManager(undoManager);
		page.selectionChanged(part, new StructuredSelection(source));
	}

	@Override
	protected void refreshContents() {
		page.refresh();
	}

	@Override
	protected void updateTitle(CLabel title, StepObservable<?> step) {
		setTitle(title, step);
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}

	@Override
	public void dispose() {
		if (page != null) {
			page.dispose();
		}
		super.dispose();
	}
}
