/*
 * Builds a menu action with 'C' as its accelerator that opens inline content editing for the
 * container tag step selected in the active editor's template viewer. The run callback finds the
 * viewer by adapting the active editor. It does nothing when there is no active editor, the editor
 * has no template viewer, or the first selected element is not a container tag step.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.ui.IEditorPart;

public class EditTagContentContributionItem extends ActionContributionItem {
	
	public EditTagContentContributionItem() {
		super(ActionUtil.ActionBuilder.build(action -> {
			action.setText("Edit Tag Content");
			action.setImage(CoderUIPlugin.getImageDescriptor("edit"));
			action.setAccelerator('C');
			
		    Runnable run = () -> {
				// getAdapter can return null for editors without a template viewer; Optional.map
				// then yields an empty result and editContent is not called.
				Function<IEditorPart, GloopTemplateViewer> toTemplateViewer =
						(IEditorPart editor) -> editor.getAdapter(GloopTemplateViewer.class);
		    	
		    	Consumer<GloopTemplateViewer> editContent = (final GloopTemplateViewer viewer) -> {
					// Only the first element of a multi-selection is considered.
					final Object firstElement = viewer.getStructuredSelection().getFirstElement();
					if (firstElement instanceof ContainerTagStepObservable) {
						viewer.editStepContent((ContainerTagStepObservable) firstElement);
					}
				};

		    	WorkbenchUtil.getActiveEditor()
		    		.map(toTemplateViewer)
					.ifPresent(editContent);
		    };
			action.onRun(run);
		}));
	}
}
