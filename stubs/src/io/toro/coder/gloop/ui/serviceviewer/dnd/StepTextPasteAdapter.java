// Stand-in for the host IDE's text paste adapter: pastes the steps of a template's JSON text (e.g. copied from the Source page).
package io.toro.coder.gloop.ui.serviceviewer.dnd;

import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;
import io.toro.gloop.service.step.GloopStep;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.TemplateMarshaller;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;

public class StepTextPasteAdapter extends PasteAdapter {

	public StepTextPasteAdapter(GloopServiceViewer viewer) {
		super(viewer);
	}

	@Override
	public boolean paste(Clipboard clipboard) {
		Object text = clipboard.getContents(TextTransfer.getInstance());
		if (!(text instanceof String) || !((String) text).trim().startsWith("{"))
			return false;
		GloopTemplate template;
		try {
			template = TemplateMarshaller.unmarshall((String) text);
		} catch (Exception e) {
			return false;
		}
		List<StepObservable<?>> steps = new ArrayList<>();
		for (GloopStep s : template.getSteps())
			steps.add(GloopObservableFactory.make(viewer.getGloopResolver(), null, s));
		return insert(steps);
	}
}
