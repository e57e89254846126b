/*
 * Tests the template plug-in's additions to the Project Explorer, to search results and to context
 * help in a running Eclipse workbench. Each test starts from a new project holding one serialized
 * template under pkg/code/pages whose comments read "first". tearDown closes editors, hides the
 * Properties view and deletes the project, so no view state or file carries into the next test.
 * The helpers open the Project Explorer, read a tree item's children and read the title of a help
 * context. Navigator content and resource refreshes arrive asynchronously, so the checks either
 * poll or spin the event loop before asserting.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.help.GloopTemplateHelpContexts;
import io.toro.coder.gloop.template.ui.search.GloopTemplateSearchMatchPresenter;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.ui.search.SearchMatchPresenter;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.template.GloopTemplate;
import io.toro.martini.search.code.Position;
import io.toro.martini.search.code.ReferenceSearchResult;
import io.toro.martini.search.code.TextSearchResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContext2;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NavigatorSearchHelpTest {
	private IProject project;
	private IFile file;

	@Before
	public void setUp() throws Exception {
		project = Workbench.project("nav");
		file = Workbench.write(project, "pkg/code/pages/home.gtpl", commented("first"));
	}

	@After
	public void tearDown() throws Exception {
		Workbench.closeAll();
		// The last test opens the Properties view. Hiding it here keeps its page and selection out
		// of later tests.
		IViewPart properties = Workbench.page().findView(IPageLayout.ID_PROP_SHEET);
		if (properties != null) {
			Workbench.page().hideView(properties);
		}
		// The true argument forces deletion even when the workspace is out of sync with the file
		// system.
		project.delete(true, null);
	}

	/**
	 * Returns the serialized text of an otherwise empty template. Tests change its comments and
	 * read them back from the navigator's metadata, which shows whether the node was rebuilt from
	 * the new content.
	 */
	private static String commented(String comments) {
		GloopTemplate template = new GloopTemplate();
		template.setComments(comments);
		return template.marshall();
	}

	private static CommonViewer explorer() throws Exception {
		CommonNavigator view = (CommonNavigator) Workbench.page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		// The explorer fills its tree after it is shown, so the event loop gets time before any
		// item is looked up.
		Workbench.spin(50);
		return view.getCommonViewer();
	}

	private static TreeItem[] children(CommonViewer viewer, Object element) {
		// testFindItem returns null while the element has no tree item yet, for example when its
		// parent is collapsed. Returning an empty array lets waitFor conditions poll without null
		// checks.
		TreeItem item = (TreeItem) viewer.testFindItem(element);
		return item == null ? new TreeItem[0] : item.getItems();
	}

	private static String title(IContextProvider provider, Object control) {
		IContext context = provider.getContext(control);
		// A provider returns null when it has no help for the current selection. The cast expects
		// every returned context to carry a title.
		return context == null ? null : ((IContext2) context).getTitle();
	}

	@Test
	public void projectExplorerShowsMetadataUnderTemplateAndRefreshesIt() throws Exception {
		CommonViewer viewer = explorer();
		viewer.expandToLevel(file, 1);
		// The single child item can exist before its element is set, so the wait also requires
		// non-null data.
		assertTrue(Workbench.waitFor(() -> children(viewer, file).length == 1 && children(viewer, file)[0].getData() != null));
		TreeItem node = children(viewer, file)[0];
		// The label combines the folder below the code folder with the file name minus its
		// extension: pkg/code/pages/home.gtpl shows as "pages.home".
		assertEquals("pages.home", node.getText());
		assertEquals("first", ((GloopServiceMetadata) node.getData()).getComments());
		// the Project Explorer's own refresh after the project was created must be over before the change
		Workbench.spin(500);
		Workbench.write(project, "pkg/code/pages/home.gtpl", commented("second"));
		// Rewriting the file must refresh the existing child's element in place, and the label
		// must not change.
		assertTrue(Workbench.waitFor(() -> "second".equals(((GloopServiceMetadata) children(viewer, file)[0].getData()).getComments())));
		assertEquals("pages.home", children(viewer, file)[0].getText());
	}

	@Test
	public void projectExplorerShowsNoMetadataUnderOtherFilesOrBrokenTemplates() throws Exception {
		IFile text = Workbench.write(project, "pkg/code/notes.txt", "{}");
		IFile broken = Workbench.write(project, "pkg/code/broken.gtpl", "not json");
		CommonViewer viewer = explorer();
		viewer.expandToLevel(text, 1);
		viewer.expandToLevel(broken, 1);
		// A fixed spin is used instead of waitFor because success here means that nothing ever
		// appears.
		Workbench.spin(100);
		assertNotNull(viewer.testFindItem(text));
		assertEquals(0, children(viewer, text).length);
		// A broken template may show a placeholder child, but never a single child that carries
		// metadata.
		assertFalse(children(viewer, broken).length == 1 && children(viewer, broken)[0].getData() != null);
	}

	@Test
	public void searchMatchesShowLocationAndIconAndOpenTheStep() throws Exception {
		Workbench.write(project, "pkg/code/page.gtpl", Workbench.template("div", "p", "span"));
		SearchMatchPresenter presenter = new GloopTemplateSearchMatchPresenter();
		Position begin = new Position(2, 1);
		Position end = new Position(2, 4);
		TextSearchResult.Match text = new TextSearchResult.Match("pkg/code/page.gtpl", begin, end, "p");
		ReferenceSearchResult.Match reference = new ReferenceSearchResult.Match("pkg/code/pages/home.gtpl", begin, end);
		// getText reports the match's location for both text matches and reference matches.
		assertEquals("pkg/code/page.gtpl", presenter.getText(text));
		assertEquals("pkg/code/pages/home.gtpl", presenter.getText(reference));
		assertNotNull(presenter.getImage(text));
		// Reference matches get the shared template icon. Text matches only need to have some
		// image.
		assertSame(CoderUIPlugin.getImage("gloop_template"), presenter.getImage(reference));
		assertTrue(presenter.open(new IntegrateInstance("nav", null), text.location(), text.begin(), text.end()));
		Workbench.spin(50);
		GloopTemplateEditor editor = (GloopTemplateEditor) Workbench.page().getActiveEditor();
		assertEquals("pkg/code/page.gtpl", editor.getEditorInput().getAdapter(IFile.class).getProjectRelativePath().toString());
		Object selected = editor.getAdapter(GloopTemplateViewer.class).getViewer().getStructuredSelection().getFirstElement();
		assertSame(editor.getAdapter(GloopServiceObservable.class).getSteps().get(1), selected);
		assertEquals(2, ((StepObservable<?>) selected).getLineNumber());
	}

	@Test
	public void searchPresenterRules() throws Exception {
		SearchMatchPresenter presenter = new GloopTemplateSearchMatchPresenter();
		// A file that does not exist, or an instance name with no matching project, makes open
		// return false without opening an editor.
		assertFalse(presenter.open(new IntegrateInstance("nav", null), "pkg/code/missing.gtpl", new Position(1, 0), new Position(1, 1)));
		assertFalse(presenter.open(new IntegrateInstance("absent", null), "pkg/code/pages/home.gtpl"));
		assertNull(Workbench.page().getActiveEditor());
		assertTrue(presenter.open(new IntegrateInstance("nav", null), "pkg/code/pages/home.gtpl"));
		Workbench.spin(50);
		assertTrue(Workbench.page().getActiveEditor() instanceof GloopTemplateEditor);
		// Arguments that are not search matches get no image, and their text is the argument
		// itself.
		assertNull(presenter.getImage("pkg/code/page.gtpl"));
		assertEquals("other", presenter.getText("other"));
		// "nav_pkg_page" yields the middle segment "pkg". A name with only two segments, such as
		// "nav_page", has no package.
		assertEquals("pkg", presenter.getPackageName("nav_pkg_page"));
		assertNull(presenter.getPackageName("nav_page"));
	}

	@Test
	public void helpInProjectExplorerFollowsTheSelection() throws Exception {
		IFile css = Workbench.write(project, "pkg/web/site.css", "body {}");
		IFile readme = Workbench.write(project, "pkg/readme.txt", "x");
		CommonViewer viewer = explorer();
		IContextProvider help = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(IPageLayout.ID_PROJECT_EXPLORER).getAdapter(IContextProvider.class);
		assertNotNull(help);
		// Each case pairs a selected element with its expected help title. A template file, a CSS
		// file and the web folder that holds it have titles; a plain text file has none.
		Object[][] cases = { { file, "Gloop Template File" }, { css, "Web Resources" }, { css.getParent(), "Web Resources" },
				{ readme, null } };
		for (Object[] c : cases) {
			viewer.setSelection(new StructuredSelection(c[0]), true);
			assertEquals(c[0], viewer.getStructuredSelection().getFirstElement());
			// The element's string is the failure message, so a failing case names itself.
			assertEquals(c[0].toString(), c[1], title(help, viewer.getControl()));
		}
	}

	@Test
	public void everyHelpIdResolvesWhereItIsUsed() throws Exception {
		// getFields returns only public fields. Every static one must be a help id string that the
		// help system resolves.
		for (Field field : GloopTemplateHelpContexts.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				assertNotNull(field.getName(), HelpSystem.getContext((String) field.get(null)));
			}
		}
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("io.toro.coder.gloop.template.ui.wizard.NewGloopTemplateWizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project.getFolder("pkg/code")));
		WizardDialog dialog = new WizardDialog(Workbench.page().getWorkbenchWindow().getShell(), wizard);
		dialog.create();
		try {
			for (IWizardPage page : wizard.getPages()) {
				// The workbench help system stores a control's help id under this data key. Every
				// wizard page must have one, and it must resolve.
				Object id = page.getControl().getData("org.eclipse.ui.help");
				assertNotNull(page.getName(), id);
				assertNotNull((String) id, HelpSystem.getContext((String) id));
			}
		} finally {
			// Closing the dialog in finally keeps a failed assertion from leaving a modal wizard
			// open.
			dialog.close();
		}
		GloopTemplateEditor editor = Workbench.open(file);
		PageBookView properties = (PageBookView) Workbench.page().showView(IPageLayout.ID_PROP_SHEET);
		// The editor is activated after the Properties view is shown so the sheet follows its
		// selection. Selecting the template model makes the sheet show the template's tabs.
		Workbench.page().activate(editor);
		editor.setSelection(new StructuredSelection(editor.getAdapter(GloopServiceObservable.class)));
		Workbench.spin(100);
		TabbedPropertySheetPage sheet = (TabbedPropertySheetPage) properties.getCurrentPage();
		sheet.setSelectedTab("io.toro.coder.gloop.template.ui.tab.route");
		Workbench.spin(50);
		// Asked with a null control, the Properties view's provider reports help for the tab
		// currently selected.
		assertEquals("Template Route", title(((IViewPart) properties).getAdapter(IContextProvider.class), null));
	}
}
