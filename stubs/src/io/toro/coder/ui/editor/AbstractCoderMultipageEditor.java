// Stand-in for the host IDE's multi-page editor base (document, dirty flag, save, undo, selection).
package io.toro.coder.ui.editor;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopServiceObservable;

import java.lang.reflect.Field;
import java.util.Objects;

import javax.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IElementStateListener;

public abstract class AbstractCoderMultipageEditor extends MultiPageEditorPart implements ISelectionProvider, UndoManager {

	protected CoderEditorSupport editorSupport;

	protected boolean dirty;

	private IUndoContext undoContext;

	private IOperationHistory history;

	private IOperationHistoryListener historyListener;

	private ISelection selection = StructuredSelection.EMPTY;

	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<>();

	private IElementStateListener stateListener;

	private final IDocumentListener documentListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			if (!Objects.equals(event.getDocument().get(), savedContent))
				setDirty(true);
		}
	};

	private IDocument document;

	private String savedContent;

	/** Called from init once site, input, editor support, injected fields and undo context exist. */
	protected abstract void doInit(IEditorSite site, IEditorInput input) throws PartInitException;

	/** Called when the file content was replaced (moved=false) or the file was moved (moved=true). */
	protected abstract void handleEditorInputChanged(IEditorInput input, IDocument document, boolean moved);

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		editorSupport = new CoderEditorSupport();
		inject(site);
		undoContext = new ObjectUndoContext(this);
		history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		historyListener = e -> {
			int type = e.getEventType();
			if ((type == OperationHistoryEvent.DONE || type == OperationHistoryEvent.UNDONE || type == OperationHistoryEvent.REDONE)
					&& e.getOperation().hasContext(undoContext))
				setDirty(true);
		};
		history.addOperationHistoryListener(historyListener);
		IActionBars bars = site.getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), new UndoActionHandler(site, undoContext));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), new RedoActionHandler(site, undoContext));
		bars.updateActionBars();
		doInit(site, input);
		document = editorSupport.getDocument(getEditorInput());
		if (document != null) {
			savedContent = document.get();
			document.addDocumentListener(documentListener);
		}
		stateListener = new ElementStateListener();
		editorSupport.addElementStateListener(stateListener);
	}

	/** Fills every null @Inject field with the service of the field's type. */
	private void inject(IEditorSite site) throws PartInitException {
		for (Class<?> c = getClass(); c != AbstractCoderMultipageEditor.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!f.isAnnotationPresent(Inject.class))
					continue;
				Object service = site.getService(f.getType());
				if (service == null)
					service = CoderServiceUtil.getBundleService(f.getType());
				if (service == null && !f.getType().isInterface()) {
					try {
						service = f.getType().getDeclaredConstructor().newInstance();
					} catch (ReflectiveOperationException e) {
						service = null;
					}
				}
				if (service == null)
					throw new PartInitException("No service available for " + f.getType().getName());
				try {
					f.setAccessible(true);
					f.set(this, service);
				} catch (IllegalAccessException e) {
					throw new PartInitException("Cannot inject " + f.getName(), e);
				}
			}
		}
	}

	protected void setDirty(boolean value) {
		if (dirty != value) {
			dirty = value;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void doSave(IProgressMonitor progress) {
		IProgressMonitor monitor = progress == null ? new NullProgressMonitor() : progress;
		IEditorInput input = getEditorInput();
		IDocument doc = editorSupport.getDocument(input);
		GloopServiceObservable service = getAdapter(GloopServiceObservable.class);
		String content = service != null && service.getGloopService() != null ? service.getGloopService().marshall() : doc.get();
		try {
			savedContent = content;
			if (!content.equals(doc.get()))
				doc.set(content);
			editorSupport.saveDocument(monitor, input, doc, true);
			dirty = true;
			setDirty(false);
		} catch (CoreException e) {
			savedContent = null;
			monitor.setCanceled(true);
			org.eclipse.jface.dialogs.ErrorDialog.openError(getSite().getShell(), "Save failed", null, e.getStatus());
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	// UndoManager: operations run on the workbench operation history in this editor's context.

	@Override
	public void execute(IUndoableOperation operation) {
		operation.addContext(undoContext);
		try {
			history.execute(operation, null, WorkspaceUndoUtil.getUIInfoAdapter(getSite().getShell()));
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void undo() {
		try {
			history.undo(undoContext, null, null);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void redo() {
		try {
			history.redo(undoContext, null, null);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/** Clears this editor's undo and redo history. */
	protected void flushUndoContext() {
		if (history != null)
			history.dispose(undoContext, true, true, false);
	}

	// ISelectionProvider

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		return selection;
	}

	@Override
	public void setSelection(ISelection selection) {
		this.selection = selection == null ? StructuredSelection.EMPTY : selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, this.selection);
		for (ISelectionChangedListener l : selectionListeners)
			l.selectionChanged(event);
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == UndoManager.class)
			return adapter.cast(this);
		if (adapter == IUndoContext.class)
			return adapter.cast(undoContext);
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		if (history != null) {
			history.removeOperationHistoryListener(historyListener);
			flushUndoContext();
		}
		if (editorSupport != null) {
			if (stateListener != null)
				editorSupport.removeElementStateListener(stateListener);
			if (document != null)
				document.removeDocumentListener(documentListener);
			editorSupport.disconnect(getEditorInput());
		}
		super.dispose();
	}

	private void inUI(Runnable r) {
		if (Display.getCurrent() != null)
			r.run();
		else
			Display.getDefault().asyncExec(r);
	}

	/** Follows the file: content replaced on disk, file moved or renamed, file deleted. */
	private class ElementStateListener implements IElementStateListener {
		public void elementDirtyStateChanged(Object element, boolean isDirty) {
		}

		public void elementContentAboutToBeReplaced(Object element) {
		}

		public void elementContentReplaced(Object element) {
			if (!element.equals(getEditorInput()))
				return;
			inUI(() -> {
				if (getContainer() == null || getContainer().isDisposed())
					return;
				savedContent = document.get();
				handleEditorInputChanged(getEditorInput(), document, false);
				dirty = true;
				setDirty(false);
			});
		}

		public void elementDeleted(Object element) {
			if (element.equals(getEditorInput()))
				inUI(() -> getSite().getPage().closeEditor(AbstractCoderMultipageEditor.this, false));
		}

		public void elementMoved(Object original, Object moved) {
			if (!original.equals(getEditorInput()))
				return;
			if (!(moved instanceof IEditorInput)) {
				elementDeleted(original);
				return;
			}
			inUI(() -> {
				IEditorInput newInput = (IEditorInput) moved;
				IDocument newDocument;
				try {
					newDocument = editorSupport.createDocument(newInput);
				} catch (CoreException e) {
					return;
				}
				if (!newDocument.get().equals(document.get()))
					newDocument.set(document.get());
				document.removeDocumentListener(documentListener);
				editorSupport.disconnect(original);
				document = newDocument;
				document.addDocumentListener(documentListener);
				handleEditorInputChanged(newInput, newDocument, true);
			});
		}
	}
}
