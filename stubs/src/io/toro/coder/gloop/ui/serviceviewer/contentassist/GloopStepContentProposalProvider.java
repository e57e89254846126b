// Stand-in for the host IDE's provider of plain step proposals (the step types the model factory makes).
package io.toro.coder.gloop.ui.serviceviewer.contentassist;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalListener;
import io.toro.coder.ui.contentassist.ContentProposalProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;

public class GloopStepContentProposalProvider implements ContentProposalProvider {

	public static final String CATEGORY = "gloopStep";
	private static final String[][] TYPES = { { "iterate", "Iterate", "Repeats its steps for each element of an array" },
			{ "containerTag", "Container tag", "An HTML element that holds other steps" } };

	private final int priority;

	public GloopStepContentProposalProvider(int priority) {
		this.priority = priority;
	}

	@Override
	public void getProposals(Control control, ISelection selection, Object target, ContentProposalListener listener) {
		List<ContentProposal> proposals = new ArrayList<>();
		for (String[] t : TYPES)
			proposals.add(new GloopServiceContentProposal(t[1], CoderUIPlugin.getImage("map_step"), t[2],
					t[1].toLowerCase() + " " + t[0].toLowerCase(), CATEGORY, priority, t[1]) {
				@Override
				protected ISelection apply(UndoManager undoManager, InvokeableObservable<?> parent, int index) {
					StepObservable<?> step = GloopObservableFactory.makeStepFromType(t[0]);
					undoManager.execute(GloopOperationFactory.createAddStep(parent, step, index));
					return new StructuredSelection(step);
				}
			});
		listener.accept(proposals);
	}
}
