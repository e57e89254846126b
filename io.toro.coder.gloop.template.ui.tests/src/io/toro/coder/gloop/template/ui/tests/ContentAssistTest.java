/*
 * Tests the content assist of the template editor's Design tree from start to finish. Each test
 * writes a template file, opens it, types "." on a selected step and picks rows in the popup. It
 * then checks the step model, the popup's message and proposals, the source document and the undo
 * history. open sets the editor, viewer and assist fields, so every test must call it before using
 * the other helpers. Picks fire the same SWT events a keyboard user would, so each pick in a chain
 * works on the popup that the previous pick left open.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.IterateStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.tip.ui.TipUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopString;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.ContainerTagStep;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ContentAssistTest {
	private IProject project;
	private GloopTemplateEditor editor;
	private GloopTemplateViewer viewer;
	private ContentAssistAdapter assist;

	@Before
	public void setUp() throws Exception {
		// Only the project is created here; the editor and its adapters come from open, because
		// each test chooses its own top-level tags.
		project = Workbench.project("assist");
	}

	@After
	public void tearDown() throws Exception {
		// All editors are closed before the project is deleted, so no editor is left open on a
		// deleted file.
		Workbench.closeAll();
		project.delete(true, null);
	}

	/** Opens a template of the given tags, with an input holding a model array and a string array, and selects its first step. */
	private ContainerTagStepObservable<?> open(String... tags) throws Exception {
		GloopTemplate template = new GloopTemplate();
		for (String tag : tags) {
			template.getSteps().add(new ContainerTagStep(tag));
		}
		// The input gets a model array "people" with fields first_name and lastName, and a string
		// array "labels". tableFromModelArray relies on only the model array being offered, and on
		// the two field names when it checks the header text.
		GloopModel people = new GloopModel("people");
		people.setArray(true);
		people.addChild(new GloopString("first_name"));
		people.addChild(new GloopString("lastName"));
		GloopString labels = new GloopString("labels");
		labels.setArray(true);
		template.getInput().addChild(people);
		template.getInput().addChild(labels);
		IFile file = Workbench.write(project, "pkg/code/page.gtpl", template.marshall());
		editor = Workbench.open(file);
		viewer = editor.getAdapter(GloopTemplateViewer.class);
		assist = editor.getAdapter(ContentAssistAdapter.class);
		// The first step is taken from the editor's observable model, not from the GloopTemplate
		// built above, because selection and assist work on the observable steps.
		StepObservable<?> first = model().getSteps().get(0);
		viewer.getViewer().setSelection(new StructuredSelection(first));
		// Callers get the observable that is now selected, so they can inspect the children and
		// attributes that later picks add to it.
		return (ContainerTagStepObservable<?>) first;
	}

	private GloopServiceObservable model() {
		return editor.getAdapter(GloopServiceObservable.class);
	}

	/** Types "." in the Design tree. */
	private void dot() {
		Tree tree = viewer.getTree();
		// The tree gets focus before the key event, so the event arrives as typed input. The event
		// carries only the '.' character, which the tests then expect to open the popup.
		tree.setFocus();
		Event e = new Event();
		e.character = '.';
		tree.notifyListeners(SWT.KeyDown, e);
		// The spin follows the event, so callers check the popup only after the key has been
		// handled.
		Workbench.spin(20);
	}

	/**
	 * Returns the labels of the shown proposals in one category, in popup order, so tests can
	 * assert on positions such as the first entry.
	 */
	private List<String> shown(String category) {
		return assist.getShownProposals().stream().filter(p -> category.equals(p.getCategory()))
				.map(ContentProposal::getLabel).collect(Collectors.toList());
	}

	/** Selects the popup row of that category and label and presses Enter on it. */
	private void pick(String category, String label) {
		// Rows are matched on the proposal stored as item data, by category and label together. A
		// label that appears in several categories therefore resolves to the requested one.
		Table table = assist.getPopupTable();
		assertNotNull("popup open", table);
		for (int i = 0; i < table.getItemCount(); i++) {
			Object p = table.getItem(i).getData();
			if (p instanceof ContentProposal && category.equals(((ContentProposal) p).getCategory())
					&& label.equals(((ContentProposal) p).getLabel())) {
				table.setSelection(i);
				// DefaultSelection on the selected row stands for pressing Enter, which applies
				// the proposal.
				table.notifyListeners(SWT.DefaultSelection, new Event());
				Workbench.spin(20);
				return;
			}
		}
		// Reached only when no row matches; the message lists every shown proposal, which shows
		// what was offered instead.
		fail(label + " not offered in " + category + ": " + assist.getShownProposals());
	}

	/**
	 * Returns the value of the first attribute with that name, or null when the tag has none. An
	 * empty string therefore means the attribute exists but has no value.
	 */
	private static String attr(ContainerTagStepObservable<?> tag, String name) {
		return tag.getAttributes().stream().filter(a -> name.equals(a.getName())).map(TagStepAttributeObservable::getValue)
				.findFirst().orElse(null);
	}

	/**
	 * Each pass undoes one operation through the editor's UndoManager; callers pass how many
	 * operations to roll back.
	 */
	private void undo(int times) {
		for (int i = 0; i < times; i++) {
			editor.getAdapter(UndoManager.class).undo();
		}
	}

	@Test
	public void insertsTagThenAttributeThenValue() throws Exception {
		ContainerTagStepObservable<?> div = open("div");
		dot();
		assertTrue(assist.isOpen());
		// Opening assist on a tag also records the tips about generating tables and about
		// attribute proposals.
		assertTrue(TipUIPlugin.getSuggestedTips().containsAll(
				List.of("use_content_assist_to_generate_tables", "see_tag_attribute_proposals")));
		assertEquals("a", shown("tagStep").get(0));
		pick("tagStep", "input");
		// The picked tag becomes the first child of the selected div. The selection moves to the
		// new tag, so the popup goes on with the new tag's attributes.
		ContainerTagStepObservable<?> input = (ContainerTagStepObservable<?>) div.getSteps().get(0);
		assertEquals("input", input.getTagName());
		assertEquals(input, ((IStructuredSelection) viewer.getViewer().getSelection()).getFirstElement());
		assertEquals("Select an attribute", assist.getMessage());
		// The input tag's own attributes (type, name, value) come before accesskey, which every
		// tag shares, matching the order of HtmlTagRegistry.getAllAttributes.
		assertEquals(List.of("type", "name", "value", "accesskey"), shown("tagAttribute").subList(0, 4));
		pick("tagAttribute", "type");
		assertEquals("Select an attribute value", assist.getMessage());
		// Labels of every category are read here, so the known values and the trailing "Edit
		// value" row are checked in one list.
		List<String> values = assist.getShownProposals().stream().map(ContentProposal::getLabel).collect(Collectors.toList());
		assertEquals(List.of("button", "checkbox"), values.subList(0, 2));
		assertEquals("Edit value", values.get(values.size() - 1));
		pick("attributeValue", "checkbox");
		// Choosing a known value ends the chain and closes the popup.
		assertFalse(assist.isOpen());
		assertEquals("checkbox", attr(input, "type"));
		// The source document updates after the model does, so the test waits for the quoted value
		// to appear.
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"checkbox\"")));
		// Three undos take div back to having no children.
		undo(3);
		assertTrue(div.getSteps().isEmpty());
	}

	@Test
	public void attributeWithoutKnownValuesOpensInlineEditor() throws Exception {
		ContainerTagStepObservable<?> div = open("div");
		dot();
		// title has no known values, so picking it adds the attribute with an empty value and
		// opens an inline cell editor instead of a value list.
		pick("tagAttribute", "title");
		assertEquals("", attr(div, "title"));
		assertFalse(assist.isOpen());
		assertTrue(viewer.getViewer().isCellEditorActive());
		// Cancelling the cell editor keeps the added attribute; the single undo after it removes
		// the attribute.
		viewer.getViewer().cancelEditing();
		undo(1);
		assertTrue(div.getAttributes().isEmpty());
	}

	@Test
	public void attributeValueIsSetAndEditValueReusesTheAttribute() throws Exception {
		ContainerTagStepObservable<?> form = open("form");
		dot();
		pick("tagAttribute", "method");
		// method offers exactly its two known values, followed by "Edit value".
		assertEquals(List.of("get", "post", "Edit value"),
				assist.getShownProposals().stream().map(ContentProposal::getLabel).collect(Collectors.toList()));
		pick("attributeValue", "post");
		assertEquals("post", attr(form, "method"));
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"post\"")));
		// Assist opens again on the same form step, which is still selected.
		dot();
		pick("tagAttribute", "method");
		// Choosing "Edit value" for an attribute the tag already has keeps a single method
		// attribute and opens the cell editor on it.
		pick("attributeValue", "Edit value");
		assertEquals(1, form.getAttributes().size());
		assertTrue(viewer.getViewer().isCellEditorActive());
		viewer.getViewer().cancelEditing();
		// After cancelling, one undo leaves method in place with an empty value.
		undo(1);
		assertEquals("", attr(form, "method"));
	}

	@Test
	public void tableFromModelArray() throws Exception {
		ContainerTagStepObservable<?> div = open("div");
		dot();
		// The filter text field is the first child of the popup shell. Typing into it narrows the
		// shown proposals; here they narrow to exactly one.
		Text filter = (Text) ((Shell) assist.getPopupTable().getShell()).getChildren()[0];
		filter.setText("tfma");
		assertEquals(List.of("table from model array"),
				assist.getShownProposals().stream().map(ContentProposal::getLabel).collect(Collectors.toList()));
		// DefaultSelection on the filter field accepts the one remaining proposal without touching
		// the table.
		filter.notifyListeners(SWT.DefaultSelection, new Event());
		Workbench.spin(20);
		ContainerTagStepObservable<?> table = (ContainerTagStepObservable<?>) div.getSteps().get(0);
		assertEquals("table", table.getTagName());
		// The table is inserted and the popup stays open, asking for a model array. labels is a
		// string array, so people is the only choice offered.
		assertEquals("Choose a model array", assist.getMessage());
		assertEquals(List.of("people"), assist.getShownProposals().stream().map(ContentProposal::getLabel).collect(Collectors.toList()));
		pick("array", "people");
		assertEquals(2, table.getSteps().size());
		ContainerTagStepObservable<?> header = (ContainerTagStepObservable<?>) table.getStep(0);
		// Header cell texts come from the field names: first_name becomes "First name" and
		// lastName becomes "Last Name".
		assertEquals(List.of("First name", "Last Name"), header.getSteps().stream()
				.map(s -> ((ContainerTagStepObservable<?>) s).getContent()).collect(Collectors.toList()));
		// The table's second child iterates over people, and that iteration's row step ends up
		// selected.
		IterateStepObservable<?> iterate = (IterateStepObservable<?>) table.getStep(1);
		assertEquals("people", iterate.getInput());
		ContainerTagStepObservable<?> row = (ContainerTagStepObservable<?>) iterate.getStep(0);
		assertEquals(row, ((IStructuredSelection) viewer.getViewer().getSelection()).getFirstElement());
		List<String> cells = new ArrayList<>();
		for (StepObservable<?> td : row.getSteps()) {
			assertEquals("td", ((ContainerTagStepObservable<?>) td).getTagName());
			// Each td maps one field path to $tagContent. Every mapping is recorded as "from>to",
			// so all cells compare in one list.
			td.getLines().forEach(l -> cells.add(l.getFromString() + ">" + l.getToString()));
		}
		assertEquals(List.of("people/first_name>$tagContent", "people/lastName>$tagContent"), cells);
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("people/lastName")));
		// The first undo empties the table, so the array pick was undone in one step; the second
		// undo removes the table itself.
		undo(1);
		assertTrue(table.getSteps().isEmpty());
		undo(1);
		assertTrue(div.getSteps().isEmpty());
	}

	@Test
	public void attributesOnlyForContainerTagsAndNothingForReadOnlyTemplates() throws Exception {
		open("div");
		// With no step selected, tag proposals still appear but attribute proposals do not.
		viewer.getViewer().setSelection(StructuredSelection.EMPTY);
		dot();
		assertTrue(shown("tagAttribute").isEmpty());
		assertFalse(shown("tagStep").isEmpty());
		// The editor is closed before the file is made read-only, so the next open starts in the
		// read-only state.
		Workbench.closeAll();

		IFile file = project.getFile("pkg/code/page.gtpl");
		ResourceAttributes attributes = file.getResourceAttributes();
		attributes.setReadOnly(true);
		file.setResourceAttributes(attributes);
		editor = Workbench.open(file);
		viewer = editor.getAdapter(GloopTemplateViewer.class);
		// An editor on a read-only template has no content assist adapter.
		assertNull(editor.getAdapter(ContentAssistAdapter.class));
		// Shells are counted before and after typing ".", so a popup that opened would show up as
		// an extra shell.
		int shells = viewer.getTree().getShell().getShells().length;
		viewer.getViewer().setSelection(new StructuredSelection(model().getSteps().get(0)));
		dot();
		assertEquals(shells, viewer.getTree().getShell().getShells().length);
		// The file is made writable again before tearDown deletes the project.
		attributes.setReadOnly(false);
		file.setResourceAttributes(attributes);
	}
}
