/*
 * Runs UI integration tests for the tag-step commands of the Gloop template editor. Each test
 * starts from a page template holding a div (with a class attribute and one mapline), an empty p
 * and an invoke of "other". The tests drive the tree viewer as a user would, through toolbar
 * items, menus, a key press, parameterised commands and a simulated drag and drop. They then check
 * the step observables and that undo restores them. Every helper pumps the SWT event loop after
 * acting, so asynchronous UI work finishes before the asserts run. tearDown clears the shared drag
 * transfer and deletes the project, so no state carries into the next test.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.gloop.service.step.Mapline;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TagStepCommandsTest {
	/**
	 * Id of the edit-attribute command; its only parameter id is this id followed by ".attrName",
	 * as built in editAttr.
	 */
	private static final String EDIT_ATTR = "io.toro.coder.gloop.template.ui.commands.EditAttrValue";

	private IProject project;
	private GloopTemplateEditor editor;
	private GloopTemplateViewer viewer;
	/**
	 * The tests read this same list after each action and expect it to show inserts, wraps and
	 * moves without fetching it again, so it must be the model's live top-level list.
	 */
	private List<StepObservable<?>> steps;

	@Before
	public void setUp() throws Exception {
		// Workbench.project reuses a project named "tags" if one exists, which is why tearDown
		// deletes it.
		project = Workbench.project("tags");
		GloopTemplate template = new GloopTemplate();
		ContainerTagStep div = new ContainerTagStep("div");
		div.getAttributes().add(new TagStepAttribute("class", "box"));
		// This mapline gives the div a child line;
		// addTagGoesAfterTheOwnerOfASelectedMaplineOrAfterAPlainStep selects that line.
		div.getLines().add(Mapline.set("title", "hello", false));
		template.getSteps().add(div);
		template.getSteps().add(new ContainerTagStep("p"));
		// Top-level order is div at 0, p at 1 and invoke at 2; the tests index steps by these
		// positions.
		template.getSteps().add(new InvokeTemplateStep("other"));
		// other.gtpl exists before the page opens, and it is the file that
		// droppingATemplateFileAddsAnInvokeTemplateStep drags into the tree.
		Workbench.write(project, "pkg/code/other.gtpl", Workbench.template("span"));
		editor = Workbench.open(Workbench.write(project, "pkg/code/page.gtpl", template.marshall()));
		viewer = editor.getAdapter(GloopTemplateViewer.class);
		// Maplines must be shown for the div's line to be a tree element that can be selected.
		viewer.setShowMaplines(true);
		steps = editor.getAdapter(GloopServiceObservable.class).getSteps();
	}

	@After
	public void tearDown() throws Exception {
		// LocalSelectionTransfer is one shared instance, and drop() leaves the dragged selection
		// in it, so it is cleared here.
		LocalSelectionTransfer.getTransfer().setSelection(null);
		Workbench.closeAll();
		// With force true the project is deleted even when it is out of sync with the file system,
		// so the next setUp starts clean.
		project.delete(true, null);
	}

	private void select(Object... elements) {
		// The viewer selection decides which element the commands and handlers act on; true also
		// reveals it.
		viewer.getViewer().setSelection(new StructuredSelection(elements), true);
	}

	private static void click(Widget widget) {
		// The Selection event goes straight to the widget, so SWT makes no mouse or enablement
		// check; the 20 ms spin lets any asynchronous follow-up run.
		widget.notifyListeners(SWT.Selection, new Event());
		Workbench.spin(20);
	}

	private void undo() {
		// Each call reverts one recorded operation, so tests call undo once per operation, for
		// example twice for an add followed by a rename.
		editor.getAdapter(UndoManager.class).undo();
		Workbench.spin(20);
	}

	private static String tagName(Object step) {
		// Throws ClassCastException for a step that is not a tag step, such as the invoke step.
		return ((AbstractTagStepObservable<?>) step).getTagName();
	}

	/** The inline editor's Text, typed into and committed with Enter. */
	private void commitText(String value) {
		// Precondition: an inline cell editor must already be open in the tree.
		assertTrue(viewer.getViewer().isCellEditorActive());
		// The editor's Text is taken as the first visible Text found under the tree.
		Text text = (Text) find(viewer.getTree(), Text.class);
		text.setText(value);
		// DefaultSelection is the event SWT sends for Enter in a Text, and Enter commits the cell
		// editor.
		text.notifyListeners(SWT.DefaultSelection, new Event());
		Workbench.spin(20);
	}

	/**
	 * Searches depth first in child order and returns the first visible match, or null when there
	 * is none.
	 */
	private static Control find(Composite parent, Class<?> type) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && c.isVisible()) {
				return c;
			}
			// Invisible composites are skipped whole, so a hidden editor left from an earlier edit
			// is never returned.
			Control inner = c instanceof Composite && c.isVisible() ? find((Composite) c, type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private static MenuItem item(Menu menu, String text) {
		// Sending Show first lets listeners that fill the menu on show add their items before they
		// are read.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// Matches by prefix, so text after the given start, such as an ellipsis, is ignored;
			// the first match in menu order wins.
			if (item.getText().startsWith(text)) {
				return item;
			}
		}
		throw new AssertionError(text + " not in menu");
	}

	private void editAttr(String attrName) throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// The parameter value is bound by its id; for "class" the map is {EDIT_ATTR + ".attrName"
		// = "class"}.
		ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(EDIT_ATTR),
				Map.of(EDIT_ATTR + ".attrName", attrName));
		// Runs through the editor site's handler service, so the handler active for this editor
		// handles the command; there is no trigger event.
		editor.getSite().getService(IHandlerService.class).executeCommand(command, null);
		Workbench.spin(20);
	}

	/** Drags the selection over the item's middle (or the empty tree) and drops it, as SWT would. */
	private boolean drop(Object dragged, TreeItem on) throws Exception {
		// ViewerDropAdapter reads the dragged objects from this shared transfer, just as a local
		// drag in the same workbench would set them.
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		transfer.setSelection(new StructuredSelection(dragged));
		// SWT keeps a control's DropTarget in its data under DND.DROP_TARGET_KEY.
		DropTarget target = (DropTarget) viewer.getTree().getData(DND.DROP_TARGET_KEY);
		DropTargetListener adapter = null;
		// Keeps the last ViewerDropAdapter among the listeners; if there is none, adapter stays
		// null and dragEnter throws.
		for (DropTargetListener l : target.getDropListeners()) {
			adapter = l instanceof ViewerDropAdapter ? l : adapter;
		}
		// DropTargetEvent is built only from SWT's DNDEvent, which is not public, so reflection
		// creates one.
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DropTarget.class.getClassLoader())
				.getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event raw = (Event) dndEvent.newInstance();
		raw.widget = target;
		// getDeclaringClass gives the DNDEvent class, whose constructor DropTargetEvent takes.
		DropTargetEvent event = DropTargetEvent.class.getConstructor(dndEvent.getDeclaringClass()).newInstance(raw);
		event.dataTypes = transfer.getSupportedTypes();
		event.currentDataType = event.dataTypes[0];
		event.operations = DND.DROP_MOVE | DND.DROP_COPY;
		// Asks for a move; the adapter's validation in dragOver sets detail to DROP_NONE when it
		// rejects the drop.
		event.detail = DND.DROP_MOVE;
		event.item = on;
		// A null item means the empty tree area. The point is 10 px in and half the height down,
		// so an item at y 40 with height 20 gives y 50, its middle. ViewerDropAdapter reads the
		// middle as a drop on the item, not before or after it.
		Rectangle bounds = on == null ? viewer.getTree().getClientArea() : on.getBounds();
		// DND events carry display coordinates, so the tree-relative point is converted.
		Point point = viewer.getTree().toDisplay(bounds.x + 10, bounds.y + bounds.height / 2);
		event.x = point.x;
		event.y = point.y;
		// Calls dragEnter and then dragOver, in SWT's order; dragOver works out the target and
		// validates it.
		adapter.dragEnter(event);
		adapter.dragOver(event);
		if (event.detail == DND.DROP_NONE) {
			return false;
		}
		// As in SWT, the data is set only when the drop happens.
		event.data = transfer.getSelection();
		adapter.drop(event);
		Workbench.spin(20);
		// ViewerDropAdapter sets detail to DROP_NONE when performDrop fails, so this returns false
		// for a failed drop.
		return event.detail != DND.DROP_NONE;
	}

	@Test
	public void addTagButtonInsertsDivIntoSelectedTagAndEditsItsName() throws Exception {
		// p starts with no children, so the added tag must become its first child.
		StepObservable<?> p = steps.get(1);
		select(p);
		// the toolbar <dynamic> is a control contribution holding a tool bar of its own
		Control first = viewer.getToolBar().getAddStepToolBar().getControl().getItem(0).getControl();
		ToolItem addTag = ((ToolBar) find((Composite) first, ToolBar.class)).getItem(0);
		assertEquals("Add Tag", addTag.getToolTipText());
		click(addTag);
		List<StepObservable<?>> children = ((ContainerTagStepObservable<?>) p).getSteps();
		assertEquals(1, children.size());
		assertEquals("div", tagName(children.get(0)));
		assertSame(children.get(0), viewer.getStructuredSelection().getFirstElement());
		commitText("em");
		assertEquals("em", tagName(children.get(0)));
		// The document text updates asynchronously, so the test waits up to 10 s for the renamed
		// tag to appear.
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"em\"")));
		// The first undo reverts the rename and the second removes the inserted div.
		undo();
		undo();
		assertTrue(((ContainerTagStepObservable<?>) p).getSteps().isEmpty());
	}

	@Test
	public void addTagGoesAfterTheOwnerOfASelectedMaplineOrAfterAPlainStep() throws Exception {
		IHandlerService handlers = editor.getSite().getService(IHandlerService.class);
		StepObservable<?> div = steps.get(0);
		// Selects the div's single mapline, not the div itself.
		select(div.getLines().get(0));
		handlers.executeCommand("io.toro.coder.gloop.template.ui.commands.AddTagStep", null);
		// The new div goes right after its owner at index 1, which pushes p to 2 and the invoke to
		// 3.
		assertEquals(4, steps.size());
		assertEquals("div", tagName(steps.get(1)));
		assertNotSame(div, steps.get(1));
		// Adding leaves the inline name editor open; it is cancelled so it does not affect the
		// next selection.
		viewer.getViewer().cancelEditing();
		// Index 3 now holds the invoke step, which is not a container, so the new div is placed
		// after it at 4.
		select(steps.get(3));
		handlers.executeCommand("io.toro.coder.gloop.template.ui.commands.AddTagStep", null);
		assertEquals(5, steps.size());
		assertTrue(steps.get(3) instanceof InvokeTemplateStepObservable);
		assertEquals("div", tagName(steps.get(4)));
	}

	@Test
	public void wrapInTagMenuEntryWrapsTheSelectedStepsInOneUndoableStep() throws Exception {
		StepObservable<?> div = steps.get(0), p = steps.get(1);
		select(div, p);
		Menu menu = viewer.getToolBar().getWrapInMenu().createContextMenu(viewer.getTree());
		MenuItem tag = item(menu, "Tag");
		// Tag must be the first entry of the wrap-in menu.
		assertEquals(0, menu.indexOf(tag));
		click(tag);
		// The top level becomes the wrapper plus the invoke, so its size drops from 3 to 2.
		assertTrue(Workbench.waitFor(() -> steps.size() == 2));
		ContainerTagStepObservable<?> wrapper = (ContainerTagStepObservable<?>) steps.get(0);
		// The same observables are moved into the wrapper in their original order.
		assertEquals(List.of(div, p), wrapper.getSteps());
		assertSame(wrapper, viewer.getStructuredSelection().getFirstElement());
		assertTrue(viewer.getViewer().isCellEditorActive());
		viewer.getViewer().cancelEditing();
		// One undo restores both steps, which shows the wrap was recorded as a single operation.
		undo();
		assertEquals(List.of(div, p), steps.subList(0, 2));
	}

	@Test
	public void keyTEditsTheTagName() throws Exception {
		StepObservable<?> p = steps.get(1);
		select(p);
		Event key = new Event();
		key.keyCode = 't';
		key.character = 't';
		// A 't' key press on the tree must open the tag-name cell editor.
		viewer.getTree().notifyListeners(SWT.KeyDown, key);
		commitText("section");
		assertEquals("section", tagName(p));
		undo();
		assertEquals("p", tagName(p));
	}

	@Test
	public void contextMenuEditsTheTagContentInADialog() throws Exception {
		ContainerTagStepObservable<?> p = (ContainerTagStepObservable<?>) steps.get(1);
		select(p);
		click(item(viewer.getTree().getMenu(), "Edit Tag Content"));
		assertTrue(viewer.getViewer().isCellEditorActive());
		Button open = (Button) find(viewer.getTree(), Button.class);
		// The content is filled in by a timer 200 ms later because the click on the button does
		// not return until the "Edit Content" dialog closes. Pressing the default button closes
		// the dialog with "Hello".
		viewer.getDisplay().timerExec(200, () -> {
			for (Shell shell : viewer.getDisplay().getShells()) {
				if ("Edit Content".equals(shell.getText())) {
					((Text) find(shell, Text.class)).setText("Hello");
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		click(open);
		assertEquals("Hello", p.getContent());
		undo();
		// setUp gives p no content, so undo must bring back null.
		assertNull(p.getContent());
	}

	@Test
	public void editAttrValueEditsTheNamedAttribute() throws Exception {
		AbstractTagStepObservable<?> div = (AbstractTagStepObservable<?>) steps.get(0);
		select(div);
		editAttr("class");
		Text text = (Text) find(viewer.getTree(), Text.class);
		// The attribute editor opens holding the current value.
		assertEquals("box", text.getText());
		commitText("wide");
		assertEquals("wide", div.getAttributes().get(0).getValue());
		// Editing the attribute value must leave the tag name unchanged.
		assertEquals("div", div.getTagName());
		undo();
		assertEquals("box", div.getAttributes().get(0).getValue());
	}

	@Test
	public void editAttrValueWithABlankOrUnknownNameDoesNothing() throws Exception {
		select(steps.get(0));
		for (String name : new String[] { " ", "nosuch" }) {
			editAttr(name);
			// A blank name and an unknown name must both return without opening an editor.
			assertFalse(name, viewer.getViewer().isCellEditorActive());
		}
		// Neither call may record a change.
		assertFalse(editor.isDirty());
	}

	@Test
	public void droppingATemplateFileAddsAnInvokeTemplateStep() throws Exception {
		IFile other = project.getFile("pkg/code/other.gtpl");
		// A null target drops on the empty tree area, which appends an invoke step as the fourth
		// step.
		assertTrue(drop(other, null));
		assertEquals(4, steps.size());
		InvokeTemplateStep added = (InvokeTemplateStep) steps.get(3).getStep();
		// The template name comes from other.gtpl without its extension.
		assertEquals("other", added.getTemplateName());
		undo();
		assertEquals(3, steps.size());
	}

	@Test
	public void draggingAStepOntoATagMovesItInside() throws Exception {
		StepObservable<?> div = steps.get(0), p = steps.get(1);
		// Top-level tree item 1 is p, so div is dropped onto p's middle.
		assertTrue(drop(div, viewer.getTree().getItem(1)));
		assertEquals(List.of(div), ((ContainerTagStepObservable<?>) p).getSteps());
		// After the move the top level holds only p and the invoke.
		assertEquals(2, steps.size());
		// Item 0 is now p itself, so the adapter rejects the drop during dragOver.
		assertFalse("a step cannot go into itself", drop(p, viewer.getTree().getItem(0)));
		undo();
		assertEquals(List.of(div, p), steps.subList(0, 2));
	}
}
