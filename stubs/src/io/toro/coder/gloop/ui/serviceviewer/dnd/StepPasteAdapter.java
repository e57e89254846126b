// Stand-in for the host IDE's step paste adapter: pastes steps copied from the service viewer (a JSON array of steps).
package io.toro.coder.gloop.ui.serviceviewer.dnd;

import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;
import io.toro.gloop.service.GloopService;
import io.toro.gloop.service.step.GloopStep;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;

public class StepPasteAdapter extends PasteAdapter {

	public StepPasteAdapter(GloopServiceViewer viewer) {
		super(viewer);
	}

	@Override
	public boolean paste(Clipboard clipboard) {
		Object text = clipboard.getContents(TextTransfer.getInstance());
		if (!(text instanceof String) || !((String) text).trim().startsWith("["))
			return false;
		GloopStep[] raw;
		try {
			raw = GloopService.MAPPER.readValue((String) text, GloopStep[].class);
		} catch (Exception e) {
			return false;
		}
		List<StepObservable<?>> steps = new ArrayList<>();
		for (GloopStep s : raw)
			steps.add(GloopObservableFactory.make(viewer.getGloopResolver(), null, s));
		return insert(steps);
	}

	/** The clipboard text for the given steps, read back by paste. */
	public static String toText(List<StepObservable<?>> steps) {
		List<Object> raw = new ArrayList<>();
		steps.forEach(s -> raw.add(s.getStep()));
		try {
			return GloopService.MAPPER.writerFor(GloopStep[].class).writeValueAsString(raw.toArray(new GloopStep[0]));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
