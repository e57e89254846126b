/*
 * Gives the tests user-level actions: get and open a project, write files and create their missing
 * parent folders, marshal simple templates, and open editors. It also keeps the UI event loop
 * running, either for a fixed time or until a condition holds. Every method that touches the
 * Display or the workbench window must run on the UI thread, because spin uses Display.getCurrent.
 */
package io.toro.coder.gloop.template.ui.tests;

import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.ContainerTagStep;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * What the tests do as a user does: a project (an integration instance) with a package holding
 * code/, template files, the editor opened by the workbench, the UI thread kept running.
 */
public final class Workbench {
	private Workbench() {
	}

	public static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		return project;
	}

	public static IFile write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		// The full path of /tags/pkg/code/page.gtpl has 4 segments. i runs from 1 to 2 and creates
		// pkg and then pkg/code; removeFirstSegments(1) drops the project name and uptoSegment(i)
		// keeps i folders.
		for (int i = 1; i < file.getFullPath().segmentCount() - 1; i++) {
			IFolder folder = project.getFolder(file.getFullPath().removeFirstSegments(1).uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			// An existing file is overwritten with force true and no local history.
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/** A template whose steps are container tags with the given names. */
	public static String template(String... tagNames) {
		GloopTemplate template = new GloopTemplate();
		for (String tagName : tagNames) {
			template.getSteps().add(new ContainerTagStep(tagName));
		}
		return template.marshall();
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static <T extends IEditorPart> T open(IFile file) throws CoreException {
		@SuppressWarnings("unchecked")
		T editor = (T) IDE.openEditor(page(), file);
		// The 50 ms spin lets the editor finish creating its controls before it is used.
		spin(50);
		return editor;
	}

	/**
	 * Off the UI thread getCurrent returns null and the loop throws NullPointerException.
	 */
	public static void spin(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// readAndDispatch returns false once the queue is empty. The 5 ms timer then wakes
			// sleep, so the deadline is checked again instead of the thread sleeping until some
			// other event arrives.
			if (!display.readAndDispatch()) {
				display.timerExec(5, () -> {
				});
				display.sleep();
			}
		}
	}

	/**
	 * Polls about every 20 ms and returns false once 10 s have passed without the condition
	 * holding.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			spin(20);
		}
		return true;
	}

	public static void closeAll() {
		// Passing false closes editors without prompting, so unsaved changes are discarded.
		page().closeAllEditors(false);
		spin(20);
	}
}
