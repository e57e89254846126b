// Stand-in for the host IDE's presenter of search matches (labels, icons, opening a match).
package io.toro.coder.integrate.ui.search;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.martini.search.code.Position;

public class SearchMatchPresenter {

	public String getText(Object element) {
		return element == null ? "" : element.toString();
	}

	public Image getImage(Object element) {
		return null;
	}

	public boolean open(IntegrateInstance instance, String location) {
		return open(instance, location, null, null);
	}

	/** Opens &lt;instance&gt;/&lt;location&gt; in its default editor; false when it is missing. */
	public boolean open(IntegrateInstance instance, String location, Position begin, Position end) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null
				: PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return page != null && CoderResourceUtil.findFile(new Path(instance.getName()).append(location)).map(file -> {
			try {
				return IDE.openEditor(page, file) != null;
			} catch (PartInitException e) {
				return false;
			}
		}).orElse(false);
	}

	/** The package of a location "&lt;package&gt;/...", or null. */
	public String getPackageName(String location) {
		return CoderResourceUtil.getIntegratePackageName(new Path("/x").append(location));
	}
}
