// Stand-in for the host IDE's workbench helpers.
package io.toro.coder.ui.util;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.statushandlers.StatusManager;

public final class WorkbenchUtil {
	private WorkbenchUtil() {
	}

	private static Optional<IWorkbenchPage> getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		}
		return Optional.ofNullable(window).map(IWorkbenchWindow::getActivePage);
	}

	public static Optional<IEditorPart> getActiveEditor() {
		return getActivePage().map(IWorkbenchPage::getActiveEditor);
	}

	/** Opens the input in the editor with the given id. */
	public static Optional<IEditorPart> openEditor(IEditorInput input, String editorId) {
		return getActivePage().map(page -> {
			try {
				return page.openEditor(input, editorId);
			} catch (PartInitException e) {
				StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
				return null;
			}
		});
	}

	/** Opens the input in the editor registered for it (a file by its name). */
	public static Optional<IEditorPart> openEditor(IEditorInput input) {
		if (!(input instanceof IFileEditorInput)) {
			return openEditor(input, "org.eclipse.ui.DefaultTextEditor");
		}
		IFile file = ((IFileEditorInput) input).getFile();
		return getActivePage().map(page -> {
			try {
				return IDE.openEditor(page, file, true);
			} catch (PartInitException e) {
				StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
				return null;
			}
		});
	}
}
