/*
 * Builds a menu action with 'T' as its accelerator that opens inline tag-name editing for the tag
 * step selected in the active editor's template viewer. It resolves the viewer by adapting the
 * active editor, and does nothing if there is none or the first selected element is not a tag
 * step.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.ui.IEditorPart;

public class EditTagNameContributionItem extends ActionContributionItem {
	
	public EditTagNameContributionItem() {
		super(ActionUtil.ActionBuilder.build(action -> {
			action.setText("Edit Tag Name");
			action.setImage(CoderUIPlugin.getImageDescriptor("xml"));
			action.setAccelerator('T');
			
		    Runnable run = () -> {
				Function<IEditorPart, GloopTemplateViewer> toTemplateViewer =
						(IEditorPart editor) -> editor.getAdapter(GloopTemplateViewer.class);
		    	
		    	Consumer<GloopTemplateViewer> editName = (final GloopTemplateViewer viewer) -> {
					final Object firstElement = viewer.getStructuredSelection().getFirstElement();
					// Any tag step qualifies here, unlike the content action, which requires a
					// container tag step.
					if (firstElement instanceof AbstractTagStepObservable) {
						viewer.editStepTagName((AbstractTagStepObservable<?>) firstElement);
					}
				};

		    	WorkbenchUtil.getActiveEditor()
		    		.map(toTemplateViewer)
					.ifPresent(editName);
		    };
			action.onRun(run);
		}));
	}
}
