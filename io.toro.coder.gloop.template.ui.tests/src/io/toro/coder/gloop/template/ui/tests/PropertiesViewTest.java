/*
 * Tests the tabbed Properties view shown while a template editor is active: which tabs the
 * template and each step get, the titles they show, and edits through the comments, route, general
 * and attributes sections. The attribute tests cover keyboard, clipboard and drag operations.
 * setUp writes a template with a div step, holding content "Hi" and attributes a=1, b=2 and c with
 * no value, followed by an invoke-template step. It opens that template, shows the Properties view
 * and reactivates the editor so the sheet follows the editor's selection. Edits are checked
 * against the model observables and the Source document text, then undone through the workbench
 * undo command.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.ui.attribute.AttributesPropertySection;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.help.IContext2;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.*;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Properties view while the editor is active: what it shows for the template and for steps, and edits made there. */
public class PropertiesViewTest {
	private IProject project;
	private GloopTemplateEditor editor;
	private PropertySheet sheet;

	@Before
	public void setUp() throws Exception {
		project = Workbench.project("props");
		GloopTemplate template = new GloopTemplate();
		ContainerTagStep div = new ContainerTagStep("div");
		div.setContent("Hi");
		for (String a : new String[] { "a", "b", "c" }) {
			// Attribute c gets a null value, so it has a name but no value.
			div.getAttributes().add(new TagStepAttribute(a, a.equals("a") ? "1" : a.equals("b") ? "2" : null));
		}
		template.getSteps().add(div);
		template.getSteps().add(new InvokeTemplateStep("pkg.other"));
		editor = Workbench.open(Workbench.write(project, "pkg/code/page.gtpl", template.marshall()));
		// VIEW_VISIBLE shows the view without activating it, and the editor is then activated so
		// the sheet tracks its selection.
		sheet = (PropertySheet) Workbench.page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
		Workbench.page().activate(editor);
		Workbench.spin(50);
	}

	@After
	public void tearDown() throws Exception {
		Workbench.closeAll();
		project.delete(true, null);
	}

	private AbstractGloopServiceObservable<?> template() {
		return editor.getAdapter(AbstractGloopServiceObservable.class);
	}

	private ContainerTagStepObservable<?> div() {
		// Step indexes in the model follow the design tree's order: 0 is the div and 1 is the
		// invoke step.
		return (ContainerTagStepObservable<?>) template().getSteps().get(0);
	}

	private List<String> names() {
		return div().getAttributes().stream().map(a -> a.getName()).collect(Collectors.toList());
	}

	private TabbedPropertySheetPage tabbed() {
		return (TabbedPropertySheetPage) sheet.getCurrentPage();
	}

	/** Clicks the step in the design tree (-1: the template) and returns the Properties view's tab labels. */
	private List<String> select(int step) {
		Tree tree = editor.getAdapter(GloopTemplateViewer.class).getTree();
		Event e = new Event();
		// With step -1, the tree is cleared and a Selection event with no item follows, so the
		// template itself becomes the selection.
		if (step < 0) {
			tree.deselectAll();
		} else {
			e.item = tree.getItem(step);
			tree.setSelection(tree.getItem(step));
		}
		tree.notifyListeners(SWT.Selection, e);
		// The sheet rebuilds its tabs after the selection event, so the loop runs before the
		// labels are read.
		Workbench.spin(100);
		return Arrays.stream(tabbed().getActiveTabs()).map(ITabDescriptor::getLabel).collect(Collectors.toList());
	}

	/** Clicks the tab and returns its sections. */
	private ISection[] tab(String label) {
		for (ITabDescriptor t : tabbed().getActiveTabs()) {
			if (t.getLabel().equals(label)) {
				// Tabs are selected by id, found through their label. The assertion below fails
				// when no tab has that label.
				tabbed().setSelectedTab(t.getId());
			}
		}
		Workbench.spin(50);
		assertEquals(label, tabbed().getSelectedTab().getLabel());
		return tabbed().getCurrentTab().getSections();
	}

	/** The visible widgets of a type under a control (the selected tab's). */
	@SuppressWarnings("unchecked")
	private static <T extends Widget> List<T> find(Control root, Class<T> type) {
		List<T> result = new ArrayList<>();
		// Controls of hidden tabs stay in the widget tree but are not visible. Skipping invisible
		// subtrees limits the result to the shown tab, listed in pre-order.
		if (root.getVisible() && type.isInstance(root)) {
			result.add((T) root);
		}
		if (root instanceof Composite && root.getVisible()) {
			for (Control c : ((Composite) root).getChildren()) {
				result.addAll(find(c, type));
			}
		}
		return result;
	}

	private List<String> titles() {
		// The CLabels in the sheet are the section headers, so these are the titles shown on the
		// current tab.
		return find(tabbed().getControl(), CLabel.class).stream().map(CLabel::getText).collect(Collectors.toList());
	}

	private void undo() throws Exception {
		// Undo acts on the active part's undo context, so the editor is activated before the
		// command runs.
		Workbench.page().activate(editor);
		editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.undo", null);
		Workbench.spin(50);
	}

	/** Waits until the Source page (spaces removed) has a match of the regex (has) or none (!has). */
	private boolean source(String regex, boolean has) {
		// Whitespace is removed before matching, and (?s) lets dots cross line breaks. So the
		// comment "Landing page" is found as "Landingpage". The check polls until the Source text
		// catches up.
		return Workbench.waitFor(() -> has == editor.getDocument().get().replaceAll("\\s", "").matches("(?s).*" + regex + ".*"));
	}

	private Table attributes() {
		// The attributes table is the first focusable control of the first section on the
		// Attributes tab.
		return (Table) ((AttributesPropertySection) tab("Attributes")[0]).getFocusableControls().get(0);
	}

	/** Clicks the rows (into the Properties view). */
	private static void rows(Table table, int... rows) {
		// The Properties view is focused first so its key handlers see the events that follow.
		click(table);
		table.setSelection(rows);
		table.notifyListeners(SWT.Selection, new Event());
	}

	private static void key(Control control, int key, int state) {
		click(control);
		Event e = new Event();
		e.keyCode = key;
		// The character is set as well as the keyCode, so ('a', ALT) arrives as Alt+A.
		e.character = (char) key;
		e.stateMask = state;
		control.notifyListeners(SWT.KeyDown, e);
		Workbench.spin(30);
	}

	/** Puts the focus in the control, activating its view as a click does. */
	private static void click(Control control) {
		IViewPart view = Workbench.page().findView(IPageLayout.ID_PROP_SHEET);
		// The view is activated only when it is not already active, so repeated calls keep the
		// focus where it is.
		if (Workbench.page().getActivePart() != view) {
			Workbench.page().activate(view);
			control.setFocus();
			Workbench.spin(30);
		}
	}

	/** Types into the open cell editor of the table and presses Return. */
	private static void typeInCell(Table table, String text) {
		// The open cell editor is the only visible Text in the table. DefaultSelection stands for
		// Return and commits the value.
		Text cell = find(table, Text.class).get(0);
		cell.setText(text);
		cell.notifyListeners(SWT.DefaultSelection, new Event());
		Workbench.spin(30);
	}

	@Test
	public void templateTabsEditCommentsAndRoute() throws Exception {
		// The template shows three tabs, while steps show other sets.
		assertEquals(List.of("General", "Comments", "Route"), select(-1));
		tab("General");
		assertSame(CoderUIPlugin.getImage("gloop_template"), find(tabbed().getControl(), CLabel.class).get(0).getImage());
		tab("Comments");
		Text comments = find(tabbed().getControl(), Text.class).get(0);
		comments.setText("Landing page");
		// The comment is committed when focus leaves the text field, not on each keystroke.
		comments.notifyListeners(SWT.FocusOut, new Event());
		assertTrue(source("\"Landingpage\"", true));
		ISection route = tab("Route")[0];
		CCombo method = find(tabbed().getControl(), CCombo.class).get(0);
		assertEquals(List.of("GET", "POST"), Arrays.asList(method.getItems()));
		// The route section's title starts with the route path, under /app/.
		assertTrue(titles().get(0).startsWith("Route: /app/"));
		method.select(1);
		method.notifyListeners(SWT.Selection, new Event());
		assertEquals("POST", String.valueOf(template().getHttpMethod()));
		assertTrue(source("\"POST\"", true));
		IContextProvider help = sheet.getAdapter(IContextProvider.class);
		assertEquals("Template Route", ((IContext2) help.getContext(route)).getTitle());
		undo();
		// The two undos reverse the method change first and then the comment.
		undo();
		assertNull(template().getComments());
		assertNotEquals("POST", String.valueOf(template().getHttpMethod()));
	}

	@Test
	public void stepTitlesAndTabs() throws Exception {
		assertEquals(List.of("General", "Attributes", "Comments"), select(0));
		tab("General");
		// A step's title is its name and its line number: div:1 for the first step and Invoke
		// Template:2 for the second.
		assertEquals("div:1", titles().get(0));
		tab("Comments");
		assertEquals("div:1", titles().get(0));
		// The Attributes tab's header is found two levels above the table and shows the same
		// title.
		assertEquals("div:1", find(attributes().getParent().getParent(), CLabel.class).get(0).getText());
		assertEquals(List.of("General", "Comments"), select(1));
		tab("General");
		assertEquals("Invoke Template:2", titles().get(0));
		tab("Comments");
		assertEquals("Invoke Template:2", titles().get(0));
		assertSame(CoderUIPlugin.getImage("gloop_template"), find(tabbed().getControl(), CLabel.class).get(0).getImage());
	}

	@Test
	public void containerContentAndEvaluateContentComeFirstAndEdit() throws Exception {
		select(0);
		tab("General");
		Tree props = find(tabbed().getControl(), Tree.class).get(0);
		assertEquals("Content", props.getItem(0).getText(0));
		assertEquals("Hi", props.getItem(0).getText(1));
		assertEquals("Evaluate Content", props.getItem(1).getText(0));
		// Clicking row 1 opens the Evaluate Content editor, a combo in which index 1 sets the flag
		// to true.
		clickRow(props, 1);
		CCombo flag = find(props, CCombo.class).get(0);
		flag.select(1);
		flag.notifyListeners(SWT.Selection, new Event());
		flag.notifyListeners(SWT.DefaultSelection, new Event());
		Workbench.spin(30);
		assertTrue(div().isEvaluateContent());
		assertTrue(source("\"evaluateContent\":true", true));
		clickRow(props, 0);
		Display display = Display.getCurrent();
		// The content dialog blocks when it opens, so this runnable is queued first. It runs
		// inside the dialog's event loop, types two lines and presses OK.
		display.asyncExec(() -> {
			Shell dialog = display.getActiveShell();
			find(dialog, Text.class).get(0).setText("Hello\nworld");
			find(dialog, Button.class).stream().filter(b -> b.getText().equals("OK")).findFirst().get().notifyListeners(SWT.Selection, new Event());
		});
		find(props, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		Workbench.spin(30);
		assertEquals("Hello\nworld", div().getContent());
		// The Source text stores the newline escaped, so the regex matches a literal backslash
		// followed by n.
		assertTrue(source("Hello\\\\nworld", true));
		undo();
		assertEquals("Hi", div().getContent());
		undo();
		assertFalse(div().isEvaluateContent());
	}

	/** Clicks the row of the property sheet, which opens its cell editor. */
	private static void clickRow(Tree tree, int row) {
		click(tree);
		tree.setSelection(tree.getItem(row));
		Rectangle bounds = tree.getItem(row).getBounds(1);
		Event e = new Event();
		e.button = 1;
		e.x = bounds.x + 2;
		// The mouse goes down just inside column 1, halfway down the row, which is where a click
		// opens the value's cell editor.
		e.y = bounds.y + bounds.height / 2;
		tree.notifyListeners(SWT.MouseDown, e);
		Workbench.spin(30);
	}

	@Test
	public void addAndRenameWithAltA() throws Exception {
		select(0);
		Table table = attributes();
		rows(table, 0);
		key(table, 'a', SWT.ALT);
		// Alt+A inserts an attribute named "name" after the selected row and opens its cell
		// editor, which typeInCell then fills.
		assertEquals(List.of("a", "name", "b", "c"), names());
		typeInCell(table, "id");
		assertEquals(List.of("a", "id", "b", "c"), names());
		assertEquals("id", table.getItem(1).getText(0));
		assertTrue(source("\"name\":\"id\"", true));
		undo();
		assertEquals(List.of("a", "name", "b", "c"), names());
		undo();
		// Adding and renaming are separate undo steps.
		assertEquals(List.of("a", "b", "c"), names());
		assertTrue(source("\"name\":\"name\"", false));
	}

	@Test
	public void editValueWithCtrlReturnAndDeleteWithDelete() throws Exception {
		select(0);
		Table table = attributes();
		rows(table, 1);
		// Ctrl+Return opens the value editor of the selected row, here attribute b.
		key(table, SWT.CR, SWT.MOD1);
		typeInCell(table, "two");
		assertEquals("two", div().getAttributes().get(1).getValue());
		assertEquals("two", table.getItem(1).getText(1));
		assertTrue(source("\"value\":\"two\"", true));
		rows(table, 0, 2);
		key(table, SWT.DEL, 0);
		// Deleting rows 0 and 2 removes a and c together, and the single undo below restores both.
		assertEquals(List.of("b"), names());
		assertEquals(1, table.getItemCount());
		undo();
		assertEquals(List.of("a", "b", "c"), names());
		undo();
		assertEquals("2", div().getAttributes().get(1).getValue());
		assertTrue(source("\"value\":\"2\"", true));
	}

	@Test
	public void moveWithCtrlArrows() throws Exception {
		select(0);
		Table table = attributes();
		rows(table, 0);
		key(table, SWT.ARROW_DOWN, SWT.MOD1);
		key(table, SWT.ARROW_DOWN, SWT.MOD1);
		// Each Ctrl+Down moves a down one row, [a,b,c] to [b,a,c] to [b,c,a], and the selection
		// follows it to row 2.
		assertEquals(List.of("b", "c", "a"), names());
		assertEquals(2, table.getSelectionIndex());
		key(table, SWT.ARROW_UP, SWT.MOD1);
		assertEquals(List.of("b", "a", "c"), names());
		assertTrue(source("\"b\".*\"a\".*\"c\"", true));
		undo();
		assertEquals(List.of("b", "c", "a"), names());
	}

	@Test
	public void cutCopyAndPaste() throws Exception {
		select(0);
		Table table = attributes();
		rows(table, 0);
		key(table, 'x', SWT.MOD1);
		assertEquals(List.of("b", "c"), names());
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// Cut removes a and puts it on the clipboard as text in name="value" form.
		assertEquals("a=\"1\"", clipboard.getContents(TextTransfer.getInstance()));
		rows(table, 1);
		key(table, 'v', SWT.MOD1);
		key(table, 'v', SWT.MOD1);
		// A pasted name that already exists gets a numeric suffix, so the second pasted copy of a
		// becomes a1.
		assertEquals(List.of("b", "c", "a1", "a"), names());
		assertTrue(source("\"a1\"", true));
		undo();
		undo();
		// The three undos reverse the two pastes and then the cut.
		undo();
		assertEquals(List.of("a", "b", "c"), names());
		rows(table, 1);
		key(table, 'c', SWT.MOD1);
		assertEquals("b=\"2\"", clipboard.getContents(TextTransfer.getInstance()));
		assertEquals(List.of("a", "b", "c"), names());
		// a drag between copy and paste leaves the copy as it was
		rows(table, 0);
		drag(table, 2, false);
		rows(table, 2);
		key(table, 'v', SWT.MOD1);
		// The drag did not replace the copied b, so pasting it after row 2 adds b1, since b
		// already exists.
		assertEquals(List.of("b", "c", "a", "b1"), names());
		clipboard.dispose();
	}

	@Test
	public void pastesTextFromOtherPrograms() throws Exception {
		select(0);
		Table table = attributes();
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// Clipboard text from outside is parsed as name="value" pairs. A pair whose name exists
		// gets a suffix (b becomes b1 with "x y"), and the bare word "broken" adds nothing.
		clipboard.setContents(new Object[] { "href=\"/home\" b=\"x y\" broken" }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
		table.deselectAll();
		// With no row selected, pasted attributes go to the end.
		key(table, 'v', SWT.MOD1);
		assertEquals(List.of("a", "b", "c", "href", "b1"), names());
		assertEquals("x y", div().getAttributes().get(4).getValue());
		assertTrue(source("\"href\"", true));
		undo();
		assertEquals(List.of("a", "b", "c"), names());
	}

	@Test
	public void dragReordersAttributes() throws Exception {
		select(0);
		Table table = attributes();
		rows(table, 0);
		drag(table, 2, false);
		assertEquals(List.of("b", "c", "a"), names());
		rows(table, 2);
		// Dropping on the middle of a row places the rows after it. Dropping on its top edge
		// places them before it, which moves a back in front of b.
		drag(table, 0, true);
		assertEquals(List.of("a", "b", "c"), names());
		undo();
		assertEquals(List.of("b", "c", "a"), names());
	}

	/** Drags the selected rows onto (or just before) a row, through the table's drag source and drop target. */
	private static void drag(Table table, int row, boolean before) throws Exception {
		// DragSourceEvent's constructor takes SWT's package-private event, so it is built by
		// reflection. The table's first drag listener then fills in the dragged data.
		DragSourceEvent dragEvent = (DragSourceEvent) DragSourceEvent.class.getConstructors()[0].newInstance(dndEvent(table));
		((DragSource) table.getData(DND.DRAG_SOURCE_KEY)).getDragListeners()[0].dragSetData(dragEvent);
		Event e = dndEvent(table);
		Rectangle bounds = table.getItem(row).getBounds();
		e.item = table.getItem(row);
		// Drop targets read display coordinates. One pixel below the row's top means "before", and
		// the row's middle means "onto".
		Point at = table.toDisplay(bounds.x + 2, before ? bounds.y + 1 : bounds.y + bounds.height / 2);
		e.x = at.x;
		e.y = at.y;
		e.detail = DND.DROP_MOVE;
		e.data = dragEvent.data;
		DropTargetEvent dropEvent = (DropTargetEvent) DropTargetEvent.class.getConstructors()[0].newInstance(e);
		// The drop event declares LocalSelectionTransfer's type, since the dragged data came from
		// that transfer.
		dropEvent.currentDataType = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
		for (DropTargetListener l : ((DropTarget) table.getData(DND.DROP_TARGET_KEY)).getDropListeners()) {
			l.dragOver(dropEvent);
			// drop is called only when dragOver accepted the move, as the platform does.
			if (dropEvent.detail != DND.DROP_NONE) {
				l.drop(dropEvent);
			}
		}
		Workbench.spin(30);
	}

	/** SWT's own drag-and-drop event (package-private), as the platform hands it to the listeners. */
	private static Event dndEvent(Table table) throws Exception {
		java.lang.reflect.Constructor<?> c = DND.class.getClassLoader().loadClass("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		// The constructor is not public, so access must be granted before newInstance.
		c.setAccessible(true);
		Event e = (Event) c.newInstance();
		e.widget = table;
		e.display = table.getDisplay();
		return e;
	}

	@Test
	public void nameRulesAndUnchangedEdits() throws Exception {
		select(0);
		Table table = attributes();
		rows(table, 0);
		// Renaming a to a name already used (b), to a name with a space, or to an empty name is
		// rejected, and the list stays unchanged.
		for (String bad : new String[] { "b", "two words", "" }) {
			key(table, SWT.CR, 0);
			typeInCell(table, bad);
			assertEquals(List.of("a", "b", "c"), names());
		}
		key(table, SWT.CR, 0);
		typeInCell(table, "a");
		key(table, SWT.CR, SWT.MOD1);
		typeInCell(table, "1");
		// Setting a name or a value to what it already is records no change: the editor stays
		// clean and there is nothing to undo.
		assertFalse(editor.isDirty());
		assertFalse(OperationHistoryFactory.getOperationHistory().canUndo(editor.getAdapter(IUndoContext.class)));
		table.deselectAll();
		table.notifyListeners(SWT.Selection, new Event());
		// With no row selected, Delete and Ctrl+Up do nothing, and Alt+A appends the new attribute
		// at the end.
		key(table, SWT.DEL, 0);
		key(table, SWT.ARROW_UP, SWT.MOD1);
		assertEquals(List.of("a", "b", "c"), names());
		key(table, 'a', SWT.ALT);
		assertEquals(List.of("a", "b", "c", "name"), names());
		rows(table, 2);
		key(table, SWT.CR, SWT.MOD1);
		typeInCell(table, "on");
		// Editing the value of c, which had none, stores the typed text.
		assertEquals("on", div().getAttributes().get(2).getValue());
	}
}
