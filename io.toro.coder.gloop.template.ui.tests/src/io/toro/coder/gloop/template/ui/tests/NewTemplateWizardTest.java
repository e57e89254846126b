/*
 * Drives the New Template wizard through its SWT widgets as a user would: it finds controls by
 * their labels, sets text, sends key and selection events and presses buttons. Each test opens the
 * wizard on a selection inside a new project that already holds pkg/code/old.gtpl. Tests then
 * check page error messages, button enablement, the files generated and the editor that opens.
 * Finish and Browse open dialogs that block, so answer starts a timer poll before the press that
 * opens one; the poll records the first new dialog's texts and dismisses it. tearDown closes a
 * wizard left open, restores ErrorDialog's automated mode and deletes the project.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.gloop.template.GloopTemplate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File > New > Other... > Gloop > Gloop Template, filled in as a user does. */
public class NewTemplateWizardTest {
	private IProject project;
	private IFolder code;
	private IWizard wizard;
	private WizardDialog dialog;
	/**
	 * The static flag is captured when the test instance is built, so tearDown can restore it
	 * after a test turns it off.
	 */
	private final boolean automated = ErrorDialog.AUTOMATED_MODE;

	@Before
	public void setUp() throws Exception {
		project = Workbench.project("wizard");
		Workbench.write(project, "pkg/code/old.gtpl", Workbench.template());
		code = project.getFolder("pkg/code");
	}

	@After
	public void tearDown() throws Exception {
		// getShell is null once the dialog has closed after a successful Finish, so the dialog is
		// closed here only when a test left it open.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		ErrorDialog.AUTOMATED_MODE = automated;
		Workbench.closeAll();
		project.delete(true, null);
	}

	private void open(Object selected) throws Exception {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("io.toro.coder.gloop.template.ui.wizard.NewGloopTemplateWizard");
		// Also checks the wizard's registry entry: its label and the category it is listed under.
		assertEquals("Gloop Template", descriptor.getLabel());
		assertEquals("Gloop", descriptor.getCategory().getLabel());
		IWorkbenchWizard w = descriptor.createWizard();
		w.init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
		wizard = w;
		dialog = new WizardDialog(Workbench.page().getWorkbenchWindow().getShell(), w);
		// A non-blocking open returns at once, so the test can keep driving the event loop through
		// spin.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Workbench.spin(50);
	}

	/**
	 * Page 0 holds location, name and source type. Page 1 holds the HTML source settings.
	 */
	private Composite page(int i) {
		return (Composite) wizard.getPages()[i].getControl();
	}

	private String error(int i) {
		return ((DialogPage) wizard.getPages()[i]).getErrorMessage();
	}

	/** The first control of the type after the label with that text. */
	private static <T extends Control> T after(Composite root, String label, Class<T> type) {
		// A lambda cannot assign a captured local, so the flag is kept in an array. It is set once
		// the matching label is visited, and the next control of the type in depth-first order is
		// returned. For example, after(page, "Name:", Text.class) gives the first Text that
		// follows the "Name:" label. The result is null when nothing follows.
		boolean[] seen = { false };
		return type.cast(find(root, c -> {
			if (seen[0] && type.isInstance(c)) {
				return true;
			}
			seen[0] |= c instanceof Label && label.equals(((Label) c).getText());
			return false;
		}));
	}

	/**
	 * Pre-order depth-first search: a parent is tested before its children, and the first match
	 * wins. Returns null when nothing matches.
	 */
	private static Control find(Control c, java.util.function.Predicate<Control> p) {
		if (p.test(c)) {
			return c;
		}
		for (Control child : c instanceof Composite ? ((Composite) c).getChildren() : new Control[0]) {
			Control found = find(child, p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Button button(Composite root, String text) {
		// Mnemonic ampersands are removed before comparing, so "&Finish" matches "Finish".
		return (Button) find(root, c -> c instanceof Button && ((Button) c).getText().replace("&", "").equals(text));
	}

	private static void press(Button button) {
		// A disabled button fails the test instead of silently ignoring the press.
		assertTrue(button.getText(), button.isEnabled());
		if ((button.getStyle() & SWT.RADIO) != 0) {
			// Mimics a real click on a radio button by clearing its siblings. Every sibling must
			// be a Button, or the cast fails.
			for (Control c : button.getParent().getChildren()) {
				((Button) c).setSelection(c == button);
			}
		} else if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		// The Selection event goes out after the state change, so listeners read the new
		// selection.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void key(Control control, int keyCode) {
		Event event = new Event();
		// Only keyCode is set. Listeners that read the typed character see none.
		event.keyCode = keyCode;
		control.notifyListeners(SWT.KeyDown, event);
	}

	private static List<String> answer() {
		return answer(shell -> {
		});
	}

	/** Answers the next dialog that opens: keeps its title and texts (details shown), acts, presses OK. */
	private static List<String> answer(java.util.function.Consumer<Shell> act) {
		// The shells open now are recorded, so the poll can tell a newly opened dialog from the
		// wizard and the workbench window.
		List<String> texts = new ArrayList<>();
		Display display = Display.getCurrent();
		List<Shell> before = Arrays.asList(display.getShells());
		// The poll gives up two minutes (120000 ms) after it starts. If no dialog appears, the
		// returned list stays empty.
		long end = System.currentTimeMillis() + 120000;
		// The array lets the runnable refer to itself so it can reschedule itself.
		Runnable[] poll = { null };
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && !before.contains(shell) && button(shell, "OK") != null) {
					// Details are expanded first so their list widget exists before its items are
					// collected.
					if (button(shell, "Details >>") != null) {
						press(button(shell, "Details >>"));
					}
					// The list is filled in order: the dialog title first, then label texts and
					// list items in tree order. Callers read it only after the blocking press that
					// opened the dialog has returned.
					texts.add(shell.getText());
					find(shell, c -> {
						if (c instanceof Label) {
							texts.add(((Label) c).getText());
						} else if (c instanceof org.eclipse.swt.widgets.List) {
							texts.addAll(Arrays.asList(((org.eclipse.swt.widgets.List) c).getItems()));
						}
						// Returning false makes find visit every control instead of stopping at
						// the first.
						return false;
					});
					try {
						act.accept(shell);
					} finally {
						// OK is pressed even when act throws, so a failed check cannot leave a
						// modal dialog blocking the test.
						press(button(shell, "OK"));
					}
					return;
				}
			}
			if (System.currentTimeMillis() < end) {
				display.timerExec(50, poll[0]);
			}
		};
		display.timerExec(50, poll[0]);
		// The list is returned empty and is filled by the poll later, inside the event loop of the
		// dialog that opens.
		return texts;
	}

	private void toHtmlPage(String name) {
		Text nameText = after(page(0), "Name:", Text.class);
		nameText.setText(name);
		// Down in the name field switches the source to HTML, which enables Next.
		key(nameText, SWT.ARROW_DOWN);
		press(button(dialog.getShell(), "Next >"));
		assertSame(wizard.getPages()[1], dialog.getCurrentPage());
	}

	private static String text(IFile file) throws Exception {
		// The file bytes are decoded as UTF-8.
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static IFile opened() {
		IEditorPart editor = Workbench.page().getActiveEditor();
		assertTrue(editor instanceof GloopTemplateEditor);
		return ((IFileEditorInput) editor.getEditorInput()).getFile();
	}

	@Test
	public void emptyTemplate() throws Exception {
		open(code);
		// The location starts as the full path of the selected folder.
		assertEquals("/wizard/pkg/code", after(page(0), "Location:", Text.class).getText());
		after(page(0), "Name:", Text.class).setText("home");
		press(button(dialog.getShell(), "Finish"));
		IFile file = code.getFile("home.gtpl");
		assertNull(dialog.getShell());
		// With no HTML source, Finish writes exactly the serialization of an empty template.
		assertEquals(new GloopTemplate().marshall(), text(file));
		assertEquals(file, opened());
	}

	@Test
	public void locationPageChecksInOrderSwapsSourceAndBrowses() throws Exception {
		open(project.getFolder("pkg"));
		Text location = after(page(0), "Location:", Text.class);
		Text name = after(page(0), "Name:", Text.class);
		assertEquals("/wizard/pkg", location.getText());
		assertFalse(button(dialog.getShell(), "Finish").isEnabled());
		// Errors are reported one at a time in field order: blank location, blank name, dots or
		// spaces in the name, an existing file, then a location outside a code folder.
		location.setText(" ");
		assertEquals("Location cannot be blank", error(0));
		location.setText("/wizard/pkg/code");
		assertEquals("Name cannot be blank", error(0));
		name.setText("a.b");
		assertEquals("Name must not contain dots or spaces", error(0));
		name.setText("old");
		assertEquals("A file with that name already exists", error(0));
		assertFalse(button(dialog.getShell(), "Finish").isEnabled());
		location.setText("/wizard/pkg");
		assertEquals("Not a valid location, must be inside a code folder", error(0));
		// Browse... picks the code folder below the current location
		List<String> browsed = answer(shell -> {
			Tree tree = (Tree) find(shell, c -> c instanceof Tree);
			Event expand = new Event();
			expand.item = tree.getSelection()[0];
			// Sending Expand creates the selected folder's children before the search for "code".
			tree.notifyListeners(SWT.Expand, expand);
			TreeItem item = Arrays.stream(tree.getSelection()[0].getItems()).filter(i -> "code".equals(i.getText())).findFirst().get();
			tree.setSelection(item);
			Event event = new Event();
			event.item = item;
			tree.notifyListeners(SWT.Selection, event);
		});
		press(button(page(0), "Browse..."));
		assertEquals("Folder Selection", browsed.get(0));
		assertEquals("/wizard/pkg/code", location.getText());
		// Moving into the code folder brings back the clash with the existing old.gtpl.
		assertEquals("A file with that name already exists", error(0));
		name.setText("fresh");
		assertNull(error(0));
		// Down and Up in the name swap the source: HTML needs the next page before Finish
		key(name, SWT.ARROW_DOWN);
		assertTrue(button(page(0), "HTML").getSelection());
		assertFalse(button(dialog.getShell(), "Finish").isEnabled());
		assertTrue(button(dialog.getShell(), "Next >").isEnabled());
		key(name, SWT.ARROW_UP);
		assertTrue(button(page(0), "None").getSelection());
		assertTrue(button(dialog.getShell(), "Finish").isEnabled());
		assertFalse(button(dialog.getShell(), "Next >").isEnabled());
	}

	@Test
	public void generatesFromRawHtmlWithHeadAndFooter() throws Exception {
		// Here the selection is a file rather than a folder, yet the generated files still go into
		// its folder pkg/code.
		open(code.getFile("old.gtpl"));
		toHtmlPage("home");
		press(button(page(1), "Raw HTML"));
		after(page(1), "Raw HTML:", StyledText.class).setText("<html><head><title>T</title></head><body>"
				+ "<div class=\"main\"><p>Hello</p></div><div class=\"foot\"><a href=\"/x\">Link</a></div></body></html>");
		press(after(page(1), "Extract Head:", Button.class));
		press(after(page(1), "Extract Footer:", Button.class));
		after(page(1), "Footer Class:", Text.class).setText("foot");
		// The success dialog blocks Finish, so it is answered before Finish is pressed.
		List<String> confirm = answer();
		press(button(dialog.getShell(), "Finish"));
		assertEquals("Success", confirm.get(0));
		// The head and footer files are named after the main template: home gives homeHead and
		// homeFooter.
		assertTrue(confirm.toString(), confirm.contains("Generated home.gtpl, homeHead.gtpl, homeFooter.gtpl"));
		assertNull(dialog.getShell());
		assertTrue(text(code.getFile("homeHead.gtpl")).contains("\"title\""));
		assertTrue(text(code.getFile("homeFooter.gtpl")).contains("/x"));
		String main = text(code.getFile("home.gtpl"));
		assertTrue(main.contains("homeHead") && main.contains("homeFooter") && main.contains("Hello"));
		// The head's title moves out of the main template into homeHead.gtpl, which the main
		// template refers to.
		assertFalse(main.contains("\"title\""));
		assertEquals(code.getFile("home.gtpl"), opened());
		GloopTemplateViewer viewer = Workbench.page().getActiveEditor().getAdapter(GloopTemplateViewer.class);
		// The design tree's first item is the html element taken from the source.
		assertTrue(viewer.getTree().getItem(0).getText().startsWith("html"));
	}

	@Test
	public void logMessagesShowInDetailsAndTheFileStillOpens() throws Exception {
		File html = File.createTempFile("page", ".html");
		// A temporary file's path is given as the File/URL source.
		Files.writeString(html.toPath(), "<html><body><p>Hi</p></body></html>");
		open(code);
		toHtmlPage("page");
		after(page(1), "File/URL:", Text.class).setText(html.getPath());
		press(after(page(1), "Extract Footer:", Button.class));
		// the test harness only logs error dialogs; this one must show
		ErrorDialog.AUTOMATED_MODE = false;
		List<String> shown = answer();
		press(button(dialog.getShell(), "Finish"));
		assertEquals("Success", shown.get(0));
		// The file is deleted only after Finish, because generation reads it.
		html.delete();
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("Completed with warnings")));
		// The page has no element with a footer class, so the result is success with a warning
		// shown in the details.
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("No footer element")));
		assertTrue(text(code.getFile("page.gtpl")).contains("Hi"));
		assertEquals(code.getFile("page.gtpl"), opened());
	}

	@Test
	public void htmlPageChecksAndServerFailureKeepsTheWizardOpen() throws Exception {
		open(code);
		toHtmlPage("broken");
		Text url = after(page(1), "File/URL:", Text.class);
		url.setText("no such thing");
		// Text that is neither an existing file nor a URL fails the page check and disables
		// Finish.
		assertEquals("Invalid File or URL", error(1));
		assertFalse(button(dialog.getShell(), "Finish").isEnabled());
		press(button(page(1), "Raw HTML"));
		assertEquals("HTML cannot be blank", error(1));
		press(button(page(1), "File/URL"));
		// A file URI is accepted by the page check even though the file does not exist. The
		// failure only shows at generation time.
		url.setText(new File("/no/such/page.html").toURI().toString());
		assertNull(error(1));
		List<String> shown = answer();
		press(button(dialog.getShell(), "Finish"));
		assertEquals("Error", shown.get(0));
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("Failed to generate the template")));
		// A failed generation shows an error, keeps the wizard open on the HTML page and creates
		// no file.
		assertNotNull(dialog.getShell());
		assertSame(wizard.getPages()[1], dialog.getCurrentPage());
		assertFalse(code.getFile("broken.gtpl").exists());
	}
}
