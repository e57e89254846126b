// Stand-in for the host IDE's source viewer factory (plain text viewers with basic actions).
package io.toro.coder.ui.control;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

public final class SourceViewerFactory {
	private SourceViewerFactory() {
	}

	/** A viewer (with line numbers when asked) holding an empty document; getControl() is a child of parent. */
	public static SourceViewer makeSourceViewer(Composite parent, boolean lineNumbers, int style, SourceViewerConfiguration configuration) {
		CompositeRuler ruler = null;
		if (lineNumbers) {
			ruler = new CompositeRuler();
			ruler.addDecorator(0, new LineNumberRulerColumn());
		}
		SourceViewer viewer = new SourceViewer(parent, ruler, style);
		viewer.configure(configuration != null ? configuration : new SourceViewerConfiguration());
		viewer.getTextWidget().setFont(JFaceResources.getTextFont());
		viewer.setDocument(new Document());
		return viewer;
	}

	/** A read-only viewer for JSON text. */
	public static SourceViewer makeJSONSourceViewer(Composite parent, boolean lineNumbers, int style) {
		SourceViewer viewer = makeSourceViewer(parent, lineNumbers, style, null);
		viewer.setEditable(false);
		return viewer;
	}

	/** Copy and Select All in a context menu. */
	public static void addBasicReadOnlySourceViewerActions(SourceViewer viewer) {
		addActions(viewer, false);
	}

	/** Undo, Cut, Copy, Paste and Select All in a context menu. */
	public static void addBasicSourceViewerActions(SourceViewer viewer) {
		addActions(viewer, true);
	}

	/** Undo and redo (Ctrl+Z, Ctrl+Y) of the typed text. */
	public static void supportUndo(SourceViewer viewer) {
		TextViewerUndoManager undoManager = new TextViewerUndoManager(50);
		viewer.setUndoManager(undoManager);
		undoManager.connect(viewer);
		viewer.getTextWidget().addKeyListener(KeyListener.keyPressedAdapter(e -> {
			if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'z' || e.keyCode == 'y')) {
				viewer.doOperation(e.keyCode == 'z' ? ITextOperationTarget.UNDO : ITextOperationTarget.REDO);
				e.doit = false;
			}
		}));
	}

	private static void addActions(SourceViewer viewer, boolean editable) {
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(m -> {
			if (editable) {
				m.add(operation(viewer, "Undo", ITextOperationTarget.UNDO));
				m.add(new Separator());
				m.add(operation(viewer, "Cut", ITextOperationTarget.CUT));
			}
			m.add(operation(viewer, "Copy", ITextOperationTarget.COPY));
			if (editable) {
				m.add(operation(viewer, "Paste", ITextOperationTarget.PASTE));
			}
			m.add(new Separator());
			m.add(operation(viewer, "Select All", ITextOperationTarget.SELECT_ALL));
		});
		viewer.getTextWidget().setMenu(menu.createContextMenu(viewer.getTextWidget()));
	}

	private static Action operation(SourceViewer viewer, String text, int operation) {
		Action action = new Action(text) {
			@Override
			public void run() {
				viewer.doOperation(operation);
			}
		};
		action.setEnabled(viewer.canDoOperation(operation));
		return action;
	}
}
