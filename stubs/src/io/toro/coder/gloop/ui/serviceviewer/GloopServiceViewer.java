// Stand-in for the host IDE's Gloop service viewer: a tree of the service's steps with ruler, editing and context menu.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.ui.serviceviewer.dnd.PasteAdapter;
import io.toro.coder.gloop.ui.serviceviewer.dnd.StepPasteAdapter;
import io.toro.coder.ui.control.ruler.TreeRuler;
import io.toro.gloop.resolver.GloopResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;

public class GloopServiceViewer extends Composite {

	protected final GloopResolver gloopResolver;

	protected TreeViewer viewer;

	protected TreeViewerColumn stepColumn;

	protected StepLabelProvider stepLabelProvider;

	protected StepEditingSupport stepEditingSupport;

	protected StepContentProvider stepContentProvider;

	private final int style;

	private TreeRuler treeRuler;

	private GloopServiceObservable gloopService;

	private UndoManager undoManager;

	private GloopServiceViewerToolBar toolBar;

	private boolean showMethodSignatures = true, showNamedParameters = true, showGloovyScriptLines = true, showMaplines = true, showComments = true;

	private final List<PasteAdapter> pasteAdapters = new ArrayList<>();

	private final ModelPropertyChangeListener modelListener = (ModelPropertyChangeEvent e) -> modelChanged(e);

	public GloopServiceViewer(Composite parent, GloopResolver gloopResolver, int style) {
		super(parent, SWT.NONE);
		this.gloopResolver = gloopResolver;
		this.style = style;
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).applyTo(this);
		createTreeViewer();
		setupKeyBindinds();
	}

	/** Creates the tree, its step column with label provider, editing support and content provider. */
	protected void createTreeViewer() {
		// with both SINGLE and MULTI given (the editors pass 6) SWT would pick SINGLE; steps are multi-selectable
		int selection = (style & SWT.MULTI) != 0 ? style & ~SWT.SINGLE : style;
		viewer = new TreeViewer(this, selection | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		treeRuler = new TreeRuler(this, viewer);
		treeRuler.getControl().moveAbove(viewer.getTree());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewer.getTree());
		stepColumn = new TreeViewerColumn(viewer, SWT.NONE);
		Tree tree = viewer.getTree();
		tree.addListener(SWT.Resize, e -> stepColumn.getColumn().setWidth(Math.max(200, tree.getClientArea().width)));
		stepLabelProvider = new StepLabelProvider();
		stepColumn.setLabelProvider(new DecoratingStyledCellLabelProvider(stepLabelProvider, stepLabelProvider, null));
		stepEditingSupport = new StepEditingSupport(viewer, tree, getUndoManager());
		stepColumn.setEditingSupport(stepEditingSupport);
		TreeViewerEditor.create(viewer, new ColumnViewerEditorActivationStrategy(viewer) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
			}
		}, ColumnViewerEditor.DEFAULT);
		stepContentProvider = new StepContentProvider();
		viewer.setContentProvider(stepContentProvider);
		viewer.setUseHashlookup(true);
	}

	/** Ctrl+C copies the selected steps as text; Ctrl+V runs the paste adapters, first one that pastes wins. */
	protected void setupKeyBindinds() {
		getTree().addListener(SWT.KeyDown, e -> {
			if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'c' || e.keyCode == 'C')) {
				List<StepObservable<?>> steps = new ArrayList<>();
				for (Object o : getStructuredSelection().toList())
					if (o instanceof StepObservable)
						steps.add((StepObservable<?>) o);
				if (!steps.isEmpty()) {
					Clipboard clipboard = new Clipboard(getDisplay());
					clipboard.setContents(new Object[] { StepPasteAdapter.toText(steps) }, new Transfer[] { TextTransfer.getInstance() });
					clipboard.dispose();
					e.doit = false;
				}
			}
			if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'v' || e.keyCode == 'V') && !isReadOnly()) {
				Clipboard clipboard = new Clipboard(getDisplay());
				try {
					for (PasteAdapter adapter : pasteAdapters)
						if (adapter.paste(clipboard)) {
							e.doit = false;
							break;
						}
				} finally {
					clipboard.dispose();
				}
			}
		});
	}

	public void setGloopService(GloopServiceObservable gloopService) {
		if (this.gloopService instanceof PropertyObservable)
			((PropertyObservable) this.gloopService).removePropertyChangeListener("changed", modelListener);
		this.gloopService = gloopService;
		if (gloopService instanceof PropertyObservable)
			((PropertyObservable) gloopService).addModelPropertyChangeListener("changed", modelListener);
		viewer.setInput(gloopService);
		treeRuler.updateRulers();
	}

	public GloopServiceObservable getGloopService() {
		return gloopService;
	}

	private void modelChanged(ModelPropertyChangeEvent e) {
		Runnable r = () -> {
			if (viewer.getTree().isDisposed())
				return;
			Object source = e.getSource();
			String property = e.getSourcePropertyName();
			if (stepContentProvider.isStructural(property)) {
				if (source == gloopService)
					viewer.refresh();
				else
					viewer.refresh(source);
			}
			stepLabelProvider.modelChanged(source, property);
			treeRuler.updateRulers();
		};
		if (Display.getCurrent() != null)
			r.run();
		else
			getDisplay().asyncExec(r);
	}

	public boolean isReadOnly() {
		return (style & SWT.READ_ONLY) != 0 || gloopService != null && gloopService.isReadOnly();
	}

	public GloopResolver getGloopResolver() {
		return gloopResolver;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public Tree getTree() {
		return viewer.getTree();
	}

	public TreeRuler getTreeRuler() {
		return treeRuler;
	}

	public IStructuredSelection getStructuredSelection() {
		return viewer.getStructuredSelection();
	}

	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
		if (stepEditingSupport != null)
			stepEditingSupport.setUndoManager(undoManager);
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public void setToolBar(GloopServiceViewerToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public GloopServiceViewerToolBar getToolBar() {
		return toolBar;
	}

	public void addPasteAdapter(PasteAdapter adapter) {
		pasteAdapters.add(adapter);
	}

	/** The tree's context menu, made of the given group items; contributions go into those groups. */
	public MenuManager createMenu(IContributionItem[] groups) {
		MenuManager menu = new MenuManager("#PopupMenu");
		for (IContributionItem group : groups)
			menu.add(group);
		getTree().setMenu(menu.createContextMenu(getTree()));
		return menu;
	}

	public void setShowMethodSignatures(boolean show) {
		showMethodSignatures = show;
		refresh();
	}

	public boolean isShowMethodSignatures() {
		return showMethodSignatures;
	}

	public void setShowNamedParameters(boolean show) {
		showNamedParameters = show;
		refresh();
	}

	public boolean isShowNamedParameters() {
		return showNamedParameters;
	}

	public void setShowGloovyScriptLines(boolean show) {
		showGloovyScriptLines = show;
		refresh();
	}

	public boolean isShowGloovyScriptLines() {
		return showGloovyScriptLines;
	}

	public void setShowMaplines(boolean show) {
		showMaplines = show;
		stepContentProvider.setShowMaplines(show);
		refresh();
	}

	public boolean isShowMaplines() {
		return showMaplines;
	}

	public void setShowComments(boolean show) {
		showComments = show;
		stepLabelProvider.showComments = show;
		refresh();
	}

	public boolean isShowComments() {
		return showComments;
	}

	private void refresh() {
		if (viewer.getInput() != null)
			viewer.refresh();
	}

	public TreePath[] getSelectionPaths() {
		return ((ITreeSelection) viewer.getStructuredSelection()).getPaths();
	}

	public TreePath[] getExpandedPaths() {
		return viewer.getExpandedTreePaths();
	}

	/** Each expanded step as its GloopUtil path, segments joined with ".". */
	public String[] getExpandedPathsString() {
		return Arrays.stream(viewer.getExpandedElements()).filter(StepObservable.class::isInstance)
				.map(e -> String.join(".", GloopUtil.getPath((StepObservable<?>) e, false))).toArray(String[]::new);
	}

	/** Expands the elements the paths name: paths of elements (maybe of an earlier model) or of GloopUtil path segments. */
	public void expand(TreePath[] paths) {
		for (Object element : find(paths))
			viewer.expandToLevel(element, 1);
	}

	public void select(TreePath[] paths) {
		List<Object> elements = find(paths);
		viewer.setSelection(new StructuredSelection(elements), true);
	}

	private List<Object> find(TreePath[] paths) {
		List<Object> result = new ArrayList<>();
		if (paths == null || gloopService == null)
			return result;
		List<StepObservable<?>> all = new ArrayList<>();
		collect(gloopService, all);
		all.sort((a, b) -> Boolean.compare(a instanceof MaplineStepObservable, b instanceof MaplineStepObservable));
		for (TreePath path : paths) {
			if (path.getSegmentCount() == 0)
				continue;
			Object last = path.getLastSegment();
			if (!(last instanceof String) && all.contains(last)) {
				result.add(last);
				continue;
			}
			String[] key = key(path);
			if (key == null)
				continue;
			for (StepObservable<?> step : all)
				if (Arrays.equals(key, GloopUtil.getPath(step, false))) {
					result.add(step);
					break;
				}
		}
		return result;
	}

	private static String[] key(TreePath path) {
		Object last = path.getLastSegment();
		if (last instanceof StepObservable)
			return GloopUtil.getPath((StepObservable<?>) last, false);
		String[] key = new String[path.getSegmentCount()];
		for (int i = 0; i < key.length; i++) {
			if (!(path.getSegment(i) instanceof String))
				return null;
			key[i] = (String) path.getSegment(i);
		}
		return key;
	}

	private void collect(Object parent, List<StepObservable<?>> result) {
		for (Object child : stepContentProvider.getChildren(parent))
			if (child instanceof StepObservable && !result.contains(child)) {
				result.add((StepObservable<?>) child);
				collect(child, result);
			}
	}
}
