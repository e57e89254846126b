/*
 * Specialises the service tree viewer for templates. It swaps in tag-aware label and editing
 * support, adds the "content" property and a participant that controls mapline display, and offers
 * keyboard and programmatic entry points for inline edits. Each edit method follows one pattern:
 * enable the editing support, name the property to edit, call editElement, then disable the
 * support in a finally block so it is left off afterwards. Only GloopTemplateObservable services
 * are accepted.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import com.google.common.base.Preconditions;

import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;
import io.toro.coder.gloop.ui.serviceviewer.StepLabelProvider;
import io.toro.gloop.resolver.GloopResolver;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

public class GloopTemplateViewer extends GloopServiceViewer {

	@SuppressWarnings("all")
	private GloopTemplateObservable template;
	
	// Used to toggle mapLines within the treeList.
	@SuppressWarnings("all")
	private TemplateStepContentProvider templateStepContentProvider;
	
	public GloopTemplateViewer(
			Composite parent,
			GloopResolver gloopResolver,
			int style) {
		super(parent, gloopResolver, style);
	}

	/**
	 * Features:
	 * "t": Edit Tag Name
	 * "c": Edit Container Tag Content
	 */
	@Override
	protected void setupKeyBindinds() {
		super.setupKeyBindinds();
		
		// Read-only viewers keep only the inherited bindings, so 't' and 'c' do nothing there.
		if (isReadOnly()) return;
		
		Consumer<KeyEvent> onKey = (final KeyEvent e) -> {
			Object selection = getStructuredSelection().getFirstElement();
			
			if (selection instanceof AbstractTagStepObservable)
				if (e.keyCode == 't' && e.stateMask == 0) {
					editStepTagName((AbstractTagStepObservable<?>) selection);
					// Clearing doit consumes the key so the tree does not process it further.
					e.doit = false;
				}
				else if (e.keyCode == 'c' && e.stateMask == 0) {
					// 'c' is consumed only for container tag steps; on other tag steps the key
					// passes on untouched.
					if (selection instanceof ContainerTagStepObservable) {
						editStepContent((ContainerTagStepObservable) selection);
						e.doit = false;
					}
				}

		};
		
		getTree().addKeyListener(KeyListener.keyPressedAdapter(onKey));
	}

	@Override
	protected void createTreeViewer() {
		super.createTreeViewer();
		
		// The same TemplateStepLabelProvider is also stored in the inherited stepLabelProvider
		// field and passed below both as the styled label source and as the decorator.
		StepLabelProvider baseLabelProvider = 
				stepLabelProvider = new TemplateStepLabelProvider();
		
		DecoratingStyledCellLabelProvider decoratingLabelProvider = 
				new DecoratingStyledCellLabelProvider(
					baseLabelProvider,
					stepLabelProvider,
					null);
		
		stepColumn.setLabelProvider(decoratingLabelProvider);
		
		// This replaces the inherited editing support; editTagAttribute casts it to
		// TagStepEditingSupport and relies on this assignment.
		stepEditingSupport = new TagStepEditingSupport(
				stepColumn.getViewer(), getTree(), getUndoManager());
		
		stepColumn.setEditingSupport(stepEditingSupport);
		
		stepContentProvider.addProperty("content");
		
		templateStepContentProvider = new TemplateStepContentProvider();
		// The participant is kept in a field because setShowMaplines forwards the toggle to it.
		stepContentProvider.addParticipant(templateStepContentProvider);

	}
	
	@Override
	public final void setGloopService(GloopServiceObservable gloopService) {
		// A non-template service fails with IllegalArgumentException before the field or the
		// superclass is changed.
		Preconditions.checkArgument(gloopService instanceof GloopTemplateObservable, 
				"gloopService must be a GloopTemplateService");
		
		this.template = (GloopTemplateObservable) gloopService;
		
		super.setGloopService(gloopService);		
	}

	public void editStepTagName(AbstractTagStepObservable<?> step) {
		// A null step is ignored, so the editing support is never enabled for it.
		if (step == null) return;

		stepEditingSupport.setEnabled(true);
		stepEditingSupport.setEditableProperty("tagName");
		try {
			viewer.editElement(step, 0);
		} finally {
			stepEditingSupport.setEnabled(false);
		}
	}
	
	public void editTagAttribute(TagStepAttributeObservable attr) {
		// Returns early when the attribute has no owning tag step, because the edit is started on
		// that step's row.
		if (attr == null || attr.getTagStep() == null) 
			return;

		stepEditingSupport.setEnabled(true);
		stepEditingSupport.setEditableProperty("attributes");
		((TagStepEditingSupport)stepEditingSupport).setAttrName(attr.getName());
		try {
			viewer.editElement(attr.getTagStep(), 0);
		} finally {
			stepEditingSupport.setEnabled(false);
			((TagStepEditingSupport)stepEditingSupport).setAttrName(attr.getName());
		}
	}
	
	public void editStepContent(ContainerTagStepObservable step) {
		if (step == null) return;

		stepEditingSupport.setEnabled(true);
		stepEditingSupport.setEditableProperty("content");
		try {
			viewer.editElement(step, 0);
		} finally {
			stepEditingSupport.setEnabled(false);
		}
	}
	
	@Override
	public void setShowMaplines(boolean showMaplines) {
		// The participant is updated first, so the change is in place before the inherited toggle
		// runs.
		templateStepContentProvider.setShowMaplines(showMaplines);
		super.setShowMaplines(showMaplines);
	}
}
