package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;

import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.ContainerTagStep;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GloopTemplateEditorTest {
	private IProject project;
	private IFile file;

	@Before
	public void setUp() throws Exception {
		project = Workbench.project("editor");
		GloopTemplate template = new GloopTemplate();
		ContainerTagStep div = new ContainerTagStep("div");
		div.getSteps().add(new ContainerTagStep("span"));
		template.getSteps().add(div);
		template.getSteps().add(new ContainerTagStep("p"));
		file = Workbench.write(project, "pkg/code/page.gtpl", template.marshall());
	}

	@After
	public void tearDown() throws Exception {
		Workbench.closeAll();
		project.delete(true, null);
	}

	private static CTabFolder tabs(GloopTemplateEditor editor) {
		Composite c = editor.getAdapter(GloopTemplateViewer.class).getTree();
		while (!(c instanceof CTabFolder)) {
			c = c.getParent();
		}
		return (CTabFolder) c;
	}

	@Test
	public void opensWithSourceAndDesignPages() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		CTabFolder tabs = tabs(editor);
		assertEquals("Source", tabs.getItem(0).getText());
		assertEquals("Design", tabs.getItem(1).getText());
		assertEquals(1, tabs.getSelectionIndex());
		assertEquals("page", editor.getPartName());
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		assertEquals(2, viewer.getTree().getItemCount());
		assertTrue(viewer.getTree().getItem(0).getText().startsWith("div"));
		assertTrue(editor.getDocument().get().contains("\"p\""));
	}

	@Test
	public void designEditUpdatesSourceAndSaves() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		GloopServiceObservable template = editor.getAdapter(GloopServiceObservable.class);
		StepObservable<?> div = template.getSteps().get(0);
		editor.getAdapter(UndoManager.class).execute(GloopOperationFactory.createSetProperty(div, "tagName", "section"));
		assertTrue(editor.isDirty());
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"section\"")));
		editor.doSave(null);
		assertFalse(editor.isDirty());
		String saved = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(saved.contains("\"section\""));
		assertFalse(saved.contains("\"div\""));
	}

	@Test
	public void reopeningRestoresPageExpansionAndComments() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		tabs(editor).setSelection(0);
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		viewer.setShowComments(false);
		viewer.getViewer().expandToLevel(viewer.getGloopService().getSteps().get(0), 1);
		// the workbench keeps an editor's own state as the child "editorState" of its memento
		XMLMemento memento = XMLMemento.createWriteRoot("editor");
		editor.saveState(memento.createChild("editorState"));
		Workbench.closeAll();
		IWorkbenchPage page = Workbench.page();
		page.openEditors(new IEditorInput[] { new FileEditorInput(file) },
				new String[] { "io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor" },
				new IMemento[] { memento }, IWorkbenchPage.MATCH_NONE, 0);
		Workbench.spin(50);
		GloopTemplateEditor reopened = (GloopTemplateEditor) page.getActiveEditor();
		assertNotSame(editor, reopened);
		assertEquals(0, tabs(reopened).getSelectionIndex());
		GloopTemplateViewer reopenedViewer = reopened.getAdapter(GloopTemplateViewer.class);
		assertFalse(reopenedViewer.isShowComments());
		assertTrue(reopenedViewer.getTree().getItem(0).getExpanded());
		assertFalse(reopenedViewer.getTree().getItem(1).getExpanded());
	}

	@Test
	public void fileReplacedOutsideRebuildsTheModel() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		Workbench.write(project, "pkg/code/page.gtpl", Workbench.template("h1", "h2", "h3"));
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		assertTrue(Workbench.waitFor(() -> viewer.getTree().getItemCount() == 3));
		assertTrue(viewer.getTree().getItem(2).getText().startsWith("h3"));
		assertFalse(editor.isDirty());
	}

	@Test
	public void refusesOtherInput() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		IFile text = Workbench.write(project, "pkg/code/notes.txt", "notes");
		try {
			new GloopTemplateEditor().init(editor.getEditorSite(), new FileEditorInput(text));
			fail("a .txt file was accepted");
		} catch (PartInitException e) {
			assertTrue(e.getMessage().contains(".gtpl"));
		}
	}
}
