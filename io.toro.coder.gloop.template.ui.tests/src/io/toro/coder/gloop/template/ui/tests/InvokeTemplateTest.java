/*
 * Tests invoke-template steps on page.gtpl in package shop. The areas covered are adding them
 * through content assist, which templates get proposed, refreshing their models, and
 * missing-dependency markers with their status label and ruler tooltip. Quick-fix lookup,
 * references and the mapper context of tag steps are covered as well. setUp writes card.gtpl in
 * shop and widgets/button.gtpl in lib; every test then writes its own page through openPage. A
 * template's invoke name is its path below the package's code folder, joined with dots, so button
 * is widgets.button. Markers, the status label and the source update after the model changes, so
 * many checks wait for them.
 */
package io.toro.coder.gloop.template.ui.tests;

import static org.junit.Assert.*;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory;
import io.toro.coder.gloop.template.ui.editor.GloopTemplateEditor;
import io.toro.coder.gloop.template.ui.search.TemplateReferenceAdapter;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.mapper.GloopMapper;
import io.toro.coder.gloop.ui.mapper.GloopMapperConfigurer;
import io.toro.coder.gloop.ui.reference.GloopServiceIOReference;
import io.toro.coder.gloop.ui.serviceviewer.InvokeableGloopContextFactory;
import io.toro.coder.integrate.ui.search.reference.Reference;
import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.quickfix.QuickFixAdapter;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopString;
import io.toro.gloop.service.step.GloopStep;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Invoke-template steps in a project with packages shop (the edited page) and lib. */
public class InvokeTemplateTest {
	private static final String MISSING_LIB = "Line 3: the invoked template is in package 'lib', which package 'shop' does not declare as a dependency.";
	private IProject project;

	@Before
	public void setUp() throws Exception {
		project = Workbench.project("invoke");
		// card and button each have one input field and one output field, so the models of an
		// added or refreshed step can be checked by field name.
		Workbench.write(project, "shop/code/card.gtpl", template(model("input", "title"), model("output", "html")));
		Workbench.write(project, "lib/code/widgets/button.gtpl", template(model("input", "label"), model("output", "html")));
	}

	@After
	public void tearDown() throws Exception {
		Workbench.closeAll();
		project.delete(true, null);
		// The project "other", written by proposalsFollowTheInstancesTemplateFiles, is deleted
		// too, so its template does not carry over into other tests.
		Workbench.project("other").delete(true, null);
	}

	private static GloopModel model(String name, String... fields) {
		GloopModel model = new GloopModel(name);
		for (String field : fields) {
			model.addChild(new GloopString(field));
		}
		return model;
	}

	/**
	 * Returns the marshalled text of a template with the given input, output and top-level steps.
	 */
	private static String template(GloopModel input, GloopModel output, GloopStep... steps) {
		GloopTemplate template = new GloopTemplate();
		template.setInput(input);
		template.setOutput(output);
		template.getSteps().addAll(Arrays.asList(steps));
		return template.marshall();
	}

	/**
	 * The step gets stale models with the single field "old", so a refresh shows whether they were
	 * replaced or kept.
	 */
	private static InvokeTemplateStep invoke(String name) {
		InvokeTemplateStep step = new InvokeTemplateStep(name);
		step.setInputModel(model("input", "old"));
		step.setOutputModel(model("output", "old"));
		return step;
	}

	/**
	 * Takes attribute name/value pairs in order; an odd count fails with an index past the end of
	 * the array.
	 */
	private static ContainerTagStep div(String... attributes) {
		ContainerTagStep div = new ContainerTagStep("div");
		for (int i = 0; i < attributes.length; i += 2) {
			div.getAttributes().add(new TagStepAttribute(attributes[i], attributes[i + 1]));
		}
		return div;
	}

	private GloopTemplateEditor openPage(GloopStep... steps) throws CoreException {
		// Every page sits at shop/code/page.gtpl, with input field title and an empty output.
		return Workbench.open(Workbench.write(project, "shop/code/page.gtpl", template(model("input", "title"), model("output"), steps)));
	}

	private static List<StepObservable<?>> steps(GloopTemplateEditor editor) {
		return editor.getAdapter(GloopServiceObservable.class).getSteps();
	}

	private static List<String> names(GloopModelObservable model) {
		return model.getChildren().stream().map(GloopPropertyObservable::getName).collect(Collectors.toList());
	}

	/**
	 * Returns only problem markers on the page file itself, including subtypes but not children. A
	 * CoreException is rethrown unchecked, so the method can run inside waitFor lambdas.
	 */
	private IMarker[] markers() {
		try {
			return project.getFile("shop/code/page.gtpl").findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Searches depth first for the first CLabel under parent and returns null when there is none.
	 */
	private static CLabel label(Composite parent) {
		for (Control child : parent.getChildren()) {
			CLabel found = child instanceof CLabel ? (CLabel) child : child instanceof Composite ? label((Composite) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void invokeProposalAddsStepWithTargetsModels() throws Exception {
		GloopTemplateEditor editor = openPage(div());
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		ContainerTagStepObservable<?> div = (ContainerTagStepObservable<?>) steps(editor).get(0);
		viewer.getViewer().setSelection(new StructuredSelection(div));
		Event key = new Event();
		key.character = '.';
		// The '.' key on the selected div opens content assist, which also offers templates to
		// invoke.
		viewer.getTree().notifyListeners(SWT.KeyDown, key);
		ContentAssistAdapter assist = editor.getAdapter(ContentAssistAdapter.class);
		assertTrue(assist.isOpen());
		Table table = assist.getPopupTable();
		ContentProposal card = assist.getShownProposals().stream().filter(p -> "card".equals(p.getLabel())).findFirst().get();
		// The table row is found by the identity of its data with the card proposal;
		// DefaultSelection then applies it.
		table.setSelection(Arrays.stream(table.getItems()).filter(i -> i.getData() == card).findFirst().get());
		table.notifyListeners(SWT.DefaultSelection, new Event());
		assertFalse(assist.isOpen());
		InvokeTemplateStepObservable added = (InvokeTemplateStepObservable) div.getSteps().get(0);
		assertEquals("card", added.getTemplateName());
		// The added step copies card's models: input title, output html.
		assertEquals(List.of("title"), names(added.getInputModel()));
		assertEquals(List.of("html"), names(added.getOutputModel()));
		assertSame(added, viewer.getStructuredSelection().getFirstElement());
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"card\"")));
	}

	@Test
	public void proposalsFollowTheInstancesTemplateFiles() throws Exception {
		GloopTemplateEditor editor = openPage();
		// After the page opens, a template is added to shop, another is written in a different
		// project, and card is deleted.
		Workbench.write(project, "shop/code/fresh.gtpl", template(model("input"), model("output")));
		Workbench.write(Workbench.project("other"), "pkg/code/alien.gtpl", template(model("input"), model("output")));
		project.getFile("shop/code/card.gtpl").delete(true, null);
		List<String> labels = editor.getAdapter(ContentAssistAdapter.class).getProposals().stream()
				.filter(p -> "invokeTemplate".equals(p.getCategory())).map(ContentProposal::getLabel).collect(Collectors.toList());
		// The proposals reflect the files as they are now. fresh is offered and card is gone,
		// alien from the other project is not offered, and the page itself is included.
		assertEquals(List.of("fresh", "page", "widgets.button"), labels);
	}

	@Test
	public void refreshReplacesEachSelectedStepsModels() throws Exception {
		GloopTemplateEditor editor = openPage(invoke("gone"), invoke("card"));
		// card gains the field subtitle after the page was written, so only a refresh can bring
		// subtitle into the step.
		Workbench.write(project, "shop/code/card.gtpl", template(model("input", "title", "subtitle"), model("output", "html")));
		InvokeTemplateStepObservable gone = (InvokeTemplateStepObservable) steps(editor).get(0);
		InvokeTemplateStepObservable card = (InvokeTemplateStepObservable) steps(editor).get(1);
		editor.getAdapter(GloopTemplateViewer.class).getViewer().setSelection(new StructuredSelection(List.of(gone, card)));
		// Both steps are selected, but only card has a template file to refresh from.
		editor.getSite().getService(IHandlerService.class).executeCommand("io.toro.coder.gloop.template.ui.commands.RefreshInvokeTemplateStep", null);
		assertEquals(List.of("title", "subtitle"), names(card.getInputModel()));
		assertEquals(List.of("html"), names(card.getOutputModel()));
		// Refreshed models become read-only.
		assertTrue(card.getInputModel().isReadOnly() && card.getOutputModel().isReadOnly());
		// gone names no template file, so its stale models stay as they were and stay editable.
		assertEquals(List.of("old"), names(gone.getInputModel()));
		assertEquals(List.of("old"), names(gone.getOutputModel()));
		assertFalse(gone.getInputModel().isReadOnly());
		assertTrue(Workbench.waitFor(() -> editor.getDocument().get().contains("\"subtitle\"")));
	}

	@Test
	public void missingDependencyIsMarkedUntilDeclared() throws Exception {
		GloopTemplateEditor editor = openPage(div(), invoke("card"), invoke("widgets.button"));
		// Only the button invoke is marked, because card is in shop's own package and shop
		// declares no dependency on lib.
		assertTrue(Workbench.waitFor(() -> markers().length == 1));
		IMarker marker = markers()[0];
		assertEquals(MISSING_LIB, marker.getAttribute(IMarker.MESSAGE));
		assertEquals(IMarker.SEVERITY_ERROR, marker.getAttribute(IMarker.SEVERITY, -1));
		assertEquals(3, marker.getAttribute(IMarker.LINE_NUMBER, -1));
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		// The status label under the viewer counts the page's errors.
		CLabel status = label(viewer.getParent());
		assertEquals("1 error", status.getText());
		// hovering over the ruler beside the step's row shows the message
		Canvas ruler = viewer.getTreeRuler().getControl();
		// y is the vertical middle of the third tree row, converted from tree coordinates to ruler
		// coordinates by way of display coordinates.
		Rectangle row = viewer.getTree().getItem(2).getBounds();
		int y = viewer.getTree().toDisplay(0, row.y + row.height / 2).y - ruler.toDisplay(0, 0).y;
		String tip = null;
		// The test hovers across the ruler in 4-pixel steps until one hover yields a tooltip, so
		// it does not depend on where the marker is drawn.
		for (int x = 0; x < ruler.getSize().x && tip == null; x += 4) {
			Event hover = new Event();
			hover.x = x;
			hover.y = y;
			ruler.notifyListeners(SWT.MouseHover, hover);
			tip = ruler.getToolTipText();
		}
		assertEquals(MISSING_LIB, tip);

		// Declaring lib in shop's package.properties clears the marker and sets the status to "No
		// problems". Deleting that file brings the marker back.
		IFile dependencies = Workbench.write(project, "shop/package.properties", "dependencies=lib\n");
		assertTrue(Workbench.waitFor(() -> markers().length == 0));
		assertTrue(Workbench.waitFor(() -> "No problems".equals(status.getText())));
		dependencies.delete(true, null);
		assertTrue(Workbench.waitFor(() -> markers().length == 1));
	}

	@Test
	public void onlyTemplatesOfUndeclaredPackagesAreMissingDependencies() throws Exception {
		// shop declares lib and misc but not extra.
		Workbench.write(project, "shop/package.properties", "dependencies=lib, misc\n");
		Workbench.write(project, "extra/code/x.gtpl", template(model("input"), model("output")));
		// card lies in shop itself and nowhere has no file, so only x, the fourth step and the
		// only template in extra, should be marked.
		openPage(invoke("card"), invoke("nowhere"), invoke("widgets.button"), invoke("x"));
		assertTrue(Workbench.waitFor(() -> markers().length > 0));
		IMarker[] markers = markers();
		assertEquals(1, markers.length);
		assertEquals(4, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").contains("'extra'"));
	}

	@Test
	public void quickFixGivesTheSelectedStepsMarkersAndAnchor() throws Exception {
		GloopTemplateEditor editor = openPage(div(), invoke("card"), invoke("widgets.button"));
		assertTrue(Workbench.waitFor(() -> markers().length == 1));
		QuickFixAdapter quickFix = editor.getAdapter(QuickFixAdapter.class);
		GloopTemplateViewer viewer = editor.getAdapter(GloopTemplateViewer.class);
		StepObservable<?> button = steps(editor).get(2);
		viewer.getViewer().setSelection(new StructuredSelection(button));
		// getMarkers returns the markers of the given step. Both an unmarked step and an object
		// that is not a step give an empty list.
		assertEquals(Arrays.asList(markers()), quickFix.getMarkers(button));
		assertEquals(List.of(), quickFix.getMarkers(steps(editor).get(1)));
		assertEquals(List.of(), quickFix.getMarkers("not a step"));
		TreeItem item = viewer.getTree().getSelection()[0];
		assertSame(button, item.getData());
		Rectangle bounds = item.getBounds();
		// The insertion point is the bottom-left corner of the step's selected tree row, in
		// display coordinates.
		assertEquals(viewer.getTree().toDisplay(new Point(bounds.x, bounds.y + bounds.height)), quickFix.getInsertionPoint(button));
		viewer.getTree().deselectAll();
		// Once the row is deselected there is no insertion point.
		assertNull(quickFix.getInsertionPoint(button));
	}

	@Test
	public void referencesNameTemplatesWithTypeGtpl() throws Exception {
		GloopTemplateEditor editor = openPage(div(), invoke("widgets.button"));
		// The reference adapter is created directly, not taken from the editor.
		TemplateReferenceAdapter references = new TemplateReferenceAdapter();
		InvokeTemplateStepObservable button = (InvokeTemplateStepObservable) steps(editor).get(1);
		assertTrue(references.isReference(button));
		// An invoke-template step refers to its template by invoke name with type gtpl, whether it
		// is passed as its own type or as an InvokeStepObservable.
		assertEquals(new Reference("widgets.button", "gtpl"), references.getReference(button));
		assertEquals(new Reference("widgets.button", "gtpl"), references.getReference((InvokeStepObservable<?>) button));
		// An IO reference to the invoked template's field label names widgets.button with type
		// gtpl.
		GloopServiceIOReference io = (GloopServiceIOReference) references.getIOReference(button, new String[] { "label" }, true);
		assertEquals("widgets.button", io.getNamespace());
		assertEquals("gtpl", io.getType());
		// For the page service itself with false, the reference names the page, has type gtpl and
		// is not from the input.
		io = (GloopServiceIOReference) references.getIOReference(editor.getAdapter(GloopServiceObservable.class), new String[] { "title" }, false);
		assertEquals("page", io.getNamespace());
		assertEquals("gtpl", io.getType());
		assertFalse(io.isFromInput());
		// Tag steps are not references, and asking for their reference gives null.
		assertFalse(references.isReference(steps(editor).get(0)));
		assertNull(references.getReference(steps(editor).get(0)));
	}

	@Test
	public void tagStepMapperContextIsTagContentAndAttributes() throws Exception {
		GloopTemplateEditor editor = openPage(div("class", "box", "id", "main"));
		ContainerTagStepObservable<?> div = (ContainerTagStepObservable<?>) steps(editor).get(0);
		GloopContextFactory contexts = editor.getAdapter(GloopContextFactory.class);
		// The tag step's context is named "div: 1".
		assertEquals("div: 1", contexts.getName(div));
		GloopModelObservable output = contexts.makeContext(div)[1];
		assertTrue(output.isReadOnly());
		// The output context is read-only. It holds $tagContent followed by the attributes in tag
		// order, each with its value as default, so id has default main.
		assertEquals(List.of("$tagContent", "class", "id"), names(output));
		assertEquals("main", output.getChildren().get(2).getDefaultValue());

		List<Object> changed = new ArrayList<>();
		((InvokeableGloopContextFactory) contexts).addContextListener(e -> changed.add(e.getSource() + ":" + e.getSourcePropertyName()));
		UndoManager undo = editor.getAdapter(UndoManager.class);
		undo.execute(GloopOperationFactory.createSetProperty(div.getAttributes().get(1), "value", "top"));
		undo.execute(GloopTemplateOperationFactory.createAddAttribute(div, new TagStepAttributeObservable(div, new TagStepAttribute("title", "t")), -1));
		// Changing an attribute's value and adding an attribute each fire one event on div, named
		// "attributes".
		assertEquals(List.of(div + ":attributes", div + ":attributes"), changed);
		output = contexts.makeContext(div)[1];
		// A rebuilt context appends title, and id's default is now top.
		assertEquals(List.of("$tagContent", "class", "id", "title"), names(output));
		assertEquals("top", output.getChildren().get(2).getDefaultValue());

		GloopMapper mapper = new GloopMapper();
		// Configuring the mapper for a tag step turns off declared properties and installs the
		// editor's context factory.
		editor.getAdapter(GloopMapperConfigurer.class).configureSimpleMapper(mapper, div);
		assertFalse(mapper.isAllowDeclaredProperties());
		assertEquals("div: 1", mapper.getContextFactory().getName(div));
	}
}
