// Stand-in for the host IDE's base page that asks for a file's location and name.
package io.toro.coder.integrate.ui.resource;

import java.util.Optional;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;

public abstract class AbstractNewFileWizardPage extends AbstractCoderWizardPage {

	protected AbstractNewFileWizardPage(String pageName, String title, String description) {
		super(pageName, title, description);
	}

	/** The extension of the created file, without a dot. */
	public abstract String getFileExtension();

	protected abstract Text getLocationText();

	protected abstract Text getNameText();

	public AbstractNewFileWizard getCoderWizard() {
		return (AbstractNewFileWizard) getWizard();
	}

	/** The Browse dialog: a workspace folder's full path, empty when cancelled. */
	public Optional<String> selectWorkspaceLocation() {
		IResource initial = ResourcesPlugin.getWorkspace().getRoot().findMember(getLocationText().getText());
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(),
				initial instanceof org.eclipse.core.resources.IContainer ? (org.eclipse.core.resources.IContainer) initial : null,
				false, "Select a folder inside a code folder");
		if (dialog.open() != Window.OK || dialog.getResult() == null || dialog.getResult().length == 0) {
			return Optional.empty();
		}
		return Optional.of(((IPath) dialog.getResult()[0]).toString());
	}

	/** True for /&lt;project&gt;/&lt;package&gt;/code and the folders beneath it, in an existing project. */
	public boolean isValidLocation(String location) {
		IPath path = new Path(location);
		return path.isAbsolute() && path.segmentCount() >= 3 && CoderResourceUtil.CODE_FOLDER.equals(path.segment(2))
				&& ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0)).exists()
				&& !(ResourcesPlugin.getWorkspace().getRoot().findMember(path) instanceof org.eclipse.core.resources.IFile);
	}

	/** Checks the name; on failure shows why (and marks the page incomplete) and returns false. */
	public boolean isValidateName(String name) {
		String message = null;
		if (name.contains(".") || name.chars().anyMatch(Character::isWhitespace)) {
			message = "Name must not contain dots or spaces";
		} else {
			IStatus status = ResourcesPlugin.getWorkspace().validateName(name + "." + getFileExtension(), IResource.FILE);
			if (!status.isOK()) {
				message = status.getMessage();
			} else if (ResourcesPlugin.getWorkspace().getRoot().findMember(
					new Path(getLocationText().getText()).append(name).addFileExtension(getFileExtension())) != null) {
				message = "A file with that name already exists";
			}
		}
		if (message != null) {
			updateErrorMessage(message);
		}
		return message == null;
	}
}
