/*
 * Opens a small template in the multi-page template editor and checks several behaviours. These
 * are its Source and Design pages, the tree labels, the help contexts, following a move, saving,
 * restoring state, rebuilding after an outside change and refusing other inputs. setUp writes the
 * same file for every test: a div holding a p with class="x" and content "hello", then an
 * invoke-template step for c.d. Tests reach the editor's parts through getAdapter. tabs finds the
 * page folder by climbing up from the Design tree.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.help.GloopTemplateHelpContexts;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;

import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContextProvider;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GloopTemplateEditorTest {
	private IProject project;
	private IFile file;

	@Before
	public void setUp() throws Exception {
		project = Workbench.project("editor");
		// A nested container step with an attribute and content sits next to a step of another
		// kind, so tree labels and help contexts can be told apart by step.
		GloopTemplate template = new GloopTemplate();
		ContainerTagStep div = new ContainerTagStep("div");
		ContainerTagStep p = new ContainerTagStep("p");
		p.getAttributes().add(new AbstractTagStep.TagStepAttribute("class", "x"));
		p.setContent("hello");
		div.getSteps().add(p);
		template.getSteps().add(div);
		template.getSteps().add(new InvokeTemplateStep("c.d"));
		file = Workbench.write(project, "pkg/code/page.gtpl", template.marshall());
	}

	@After
	public void tearDown() throws Exception {
		Workbench.closeAll();
		project.delete(true, null);
	}

	/**
	 * Climbs the parents of the Design tree until it reaches the CTabFolder that holds the Source
	 * and Design pages.
	 */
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
		// The Design page, at index 1, is the page selected on opening.
		assertEquals(1, tabs.getSelectionIndex());
		// The part name is the file name without its .gtpl extension.
		assertEquals("page", editor.getPartName());
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		viewer.getViewer().expandAll();
		TreeItem div = viewer.getTree().getItem(0);
		assertEquals("div", div.getText().trim());
		// An attribute shows in its tag's tree label as name="value", and the tag's content shows
		// as a child row.
		assertEquals("p class=\"x\"", div.getItem(0).getText().trim());
		assertEquals("hello", div.getItem(0).getItem(0).getText().trim());
		assertEquals("Invoke Template c.d", viewer.getTree().getItem(1).getText().trim());
		assertTrue(editor.getDocument().get().contains("\"c.d\""));
		// Once loading is done, no descriptor of this process points to the template file.
		assertFalse(openFiles().contains(file.getLocation().toFile().toPath()));
	}

	/** What the descriptors of this process point to (Linux). */
	private static List<Path> openFiles() throws IOException {
		List<Path> targets = new ArrayList<>();
		// Each entry of /proc/self/fd is a symbolic link to whatever that descriptor has open.
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				try {
					// A descriptor can close between being listed and being read; that failure
					// skips the entry instead of failing the listing.
					targets.add(Files.readSymbolicLink(descriptor));
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return targets;
	}

	@Test
	public void selectAndRevealAndHelpFollowTheSteps() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		IContextProvider help = editor.getAdapter(IContextProvider.class);
		// With no step selected, the tree's help context is the editor-wide one.
		assertEquals(text(GloopTemplateHelpContexts.GLOOP_TEMPLATE_EDITOR), help.getContext(viewer.getTree()).getText());
		// Revealing a source position moves the Design selection to the step there. The help
		// context then follows the kind of the selected step: a tag step for p, an invoke-template
		// step for the next position.
		editor.getAdapter(ITextEditor.class).selectAndReveal(2, 0);
		StepObservable<?> p = (StepObservable<?>) viewer.getStructuredSelection().getFirstElement();
		assertEquals("p", p.getProperty("tagName"));
		assertEquals(text(GloopTemplateHelpContexts.TAG_STEP), help.getContext(viewer.getTree()).getText());
		editor.getAdapter(ITextEditor.class).selectAndReveal(3, 0);
		assertEquals(text(GloopTemplateHelpContexts.INVOKE_TEMPLATE_STEP), help.getContext(viewer.getTree()).getText());
	}

	/**
	 * Help is compared by text, looked up through the help system by context id.
	 */
	private static String text(String contextId) {
		return HelpSystem.getContext(contextId).getText();
	}

	@Test
	public void movedFileKeepsTheEditorOnIt() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		// The file is moved as a resource, not through the editor. The editor follows the move
		// later, hence the wait on the part name.
		file.move(file.getFullPath().removeLastSegments(1).append("renamed.gtpl"), true, null);
		assertTrue(Workbench.waitFor(() -> "renamed".equals(editor.getPartName())));
		assertEquals("renamed.gtpl", editor.getAdapter(IFile.class).getName());
		// The service name in the model also follows the new file name.
		assertTrue(editor.getAdapter(GloopServiceObservable.class).getGloopService().getName().endsWith("renamed"));
	}

	@Test
	public void designEditUpdatesSourceAndSaves() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		GloopServiceObservable template = editor.getAdapter(GloopServiceObservable.class);
		StepObservable<?> div = template.getSteps().get(0);
		// The change goes through the UndoManager, as a Design edit would, and that is what marks
		// the editor dirty.
		editor.getAdapter(UndoManager.class).execute(GloopOperationFactory.createSetProperty(div, "tagName", "section"));
		assertTrue(editor.isDirty());
		// The source document catches up with the model after a delay, so the new tag name is
		// awaited.
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"section\"")));
		// Saving with a null progress monitor writes the document; the file is then read back as
		// UTF-8 to check both the new and the old tag name.
		editor.doSave(null);
		assertFalse(editor.isDirty());
		String saved = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(saved.contains("\"section\""));
		assertFalse(saved.contains("\"div\""));
	}

	@Test
	public void reopeningRestoresPageExpansionAndComments() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		// The state is set away from what a fresh editor shows: the Source page, hidden comments,
		// and the first step expanded one level. Each restored value can then only come from the
		// memento.
		tabs(editor).setSelection(0);
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		viewer.setShowComments(false);
		viewer.getViewer().expandToLevel(viewer.getGloopService().getSteps().get(0), 1);
		// the workbench keeps an editor's own state as the child "editorState" of its memento
		XMLMemento memento = XMLMemento.createWriteRoot("editor");
		editor.saveState(memento.createChild("editorState"));
		Workbench.closeAll();
		IWorkbenchPage page = Workbench.page();
		// MATCH_NONE makes the page open a new editor for the input and hand it the saved memento.
		page.openEditors(new IEditorInput[] { new FileEditorInput(file) },
				new String[] { "io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor" },
				new IMemento[] { memento }, IWorkbenchPage.MATCH_NONE, 0);
		Workbench.spin(50);
		GloopTemplateEditor reopened = (GloopTemplateEditor) page.getActiveEditor();
		// A different editor instance shows that the state was restored, not kept in memory.
		assertNotSame(editor, reopened);
		assertEquals(0, tabs(reopened).getSelectionIndex());
		GloopTemplateViewer reopenedViewer = reopened.getAdapter(GloopTemplateViewer.class);
		assertFalse(reopenedViewer.isShowComments());
		// Only the first step was expanded, so the invoke step stays collapsed.
		assertTrue(reopenedViewer.getTree().getItem(0).getExpanded());
		assertFalse(reopenedViewer.getTree().getItem(1).getExpanded());
	}

	@Test
	public void fileReplacedOutsideRebuildsTheModel() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		// The open file is overwritten with a template of three steps, h1 to h3, as the later
		// assertions show.
		Workbench.write(project, "pkg/code/page.gtpl", Workbench.template("h1", "h2", "h3"));
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		assertTrue(Workbench.waitFor(() -> viewer.getTree().getItemCount() == 3));
		assertTrue(viewer.getTree().getItem(2).getText().startsWith("h3"));
		// The model is rebuilt from disk rather than edited, so the editor is not dirty.
		assertFalse(editor.isDirty());
		// The Source page's StyledText is the first child of that page's control.
		StyledText source = (StyledText) ((Composite) tabs(editor).getItem(0).getControl()).getChildren()[0];
		assertTrue(source.getText().contains("\"h3\""));
	}

	@Test
	public void refusesOtherInput() throws Exception {
		GloopTemplateEditor editor = Workbench.open(file);
		IFile text = Workbench.write(project, "pkg/code/notes.txt", "notes");
		try {
			// A new editor is initialised directly on a .txt input. init must refuse it with a
			// PartInitException whose message names .gtpl.
			new GloopTemplateEditor().init(editor.getEditorSite(), new FileEditorInput(text));
			fail("a .txt file was accepted");
		} catch (PartInitException e) {
			assertTrue(e.getMessage().contains(".gtpl"));
		}
		IFile broken = Workbench.write(project, "pkg/code/broken.gtpl", "not json");
		// A .gtpl file that does not parse opens in some other editor, and the failed attempt
		// leaves the file's content unchanged.
		IEditorPart part = Workbench.open(broken);
		assertFalse(part instanceof GloopTemplateEditor);
		assertEquals("not json", new String(broken.getContents().readAllBytes(), StandardCharsets.UTF_8));
	}
}
