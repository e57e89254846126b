// Stand-in for the host IDE's base wizard that creates a file in an integration package.
package io.toro.coder.integrate.ui.resource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.CoderHttpService;

public abstract class AbstractNewFileWizard extends Wizard implements INewWizard {
	protected IWorkbench workbench;
	protected IStructuredSelection selection = StructuredSelection.EMPTY;
	protected final CoderHttpService httpService = CoderHttpService.getInstance();
	protected final IntegrateInstanceStore integrateInstanceStore = IntegrateInstanceStore.getInstance();

	protected AbstractNewFileWizard(String windowTitle, ImageDescriptor image) {
		setWindowTitle(windowTitle);
		setDefaultPageImageDescriptor(image);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection == null ? StructuredSelection.EMPTY : selection;
	}

	/** The selected folder, or the folder of the selected file. */
	public Optional<IContainer> getSelectedFolder() {
		IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
		if (resource instanceof IFile) {
			resource = resource.getParent();
		}
		return resource instanceof IContainer && resource.getType() != IResource.ROOT ? Optional.of((IContainer) resource) : Optional.empty();
	}

	/** Finishing needs only the page that is showing to be complete. */
	@Override
	public boolean canFinish() {
		IWizardPage page = getContainer() == null ? null : getContainer().getCurrentPage();
		return page != null ? page.isPageComplete() : super.canFinish();
	}

	/** Writes &lt;location&gt;/&lt;name&gt;.&lt;ext&gt;, reveals it and opens it in its editor. */
	public boolean createFile(String content, String name, String extension, String location) {
		IPath folderPath = new Path(location);
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(folderPath.append(name).addFileExtension(extension));
		try {
			createFolders(file.getParent());
			byte[] bytes = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
			file.create(new ByteArrayInputStream(bytes), true, null);
		} catch (CoreException e) {
			ErrorDialog.openError(getShell(), "Error", "Failed to create " + file.getFullPath(), e.getStatus());
			return false;
		}
		IWorkbenchWindow window = workbench == null ? null : workbench.getActiveWorkbenchWindow();
		if (window != null) {
			BasicNewResourceWizard.selectAndReveal(file, window);
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
					ErrorDialog.openError(getShell(), "Error", "Failed to open " + file.getFullPath(), e.getStatus());
				}
			}
		}
		return true;
	}

	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}
}
