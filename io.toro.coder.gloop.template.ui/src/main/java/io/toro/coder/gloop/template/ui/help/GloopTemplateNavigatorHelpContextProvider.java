/*
 * Picks a help context id for a navigator selection. A file with the "gtpl" extension gets the
 * template file context, and any other resource under a web folder gets the web resources
 * directory context. Everything else yields null.
 */
package io.toro.coder.gloop.template.ui.help;

import com.google.common.base.Objects;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.help.provider.StructuredSelectionContextProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;

@SuppressWarnings("all")
public class GloopTemplateNavigatorHelpContextProvider implements StructuredSelectionContextProvider {
	public String getContextId(final Object target, final IStructuredSelection selection) {
		String _xblockexpression = null;
		{
			String contextId = null;
			// Objects.equal accepts a null extension, so a file with no extension, such as
			// "Makefile", simply fails this test.
			if (((target instanceof IFile) && Objects.equal(((IFile) target).getFileExtension(), "gtpl"))) {
				contextId = GloopTemplateHelpContexts.NAVIGATOR_GLOOP_TEMPLATE_FILE;
			} else {
				String _xifexpression = null;
				// Folders and non-gtpl files reach this test, which checks their full workspace
				// path. Non-resources, null included, leave contextId null.
				if ((target instanceof IResource)) {
					String _xblockexpression_1 = null;
					{
						boolean _isWebFolderPath = CoderResourceUtil.isWebFolderPath(((IResource) target).getFullPath());
						if (_isWebFolderPath) {
							return GloopTemplateHelpContexts.NAVIGATOR_WEB_RESOURCES_DIR;
						}
						_xblockexpression_1 = (null);
					}
					_xifexpression = _xblockexpression_1;
				}
				contextId = _xifexpression;
			}
			_xblockexpression = contextId;
		}
		return _xblockexpression;
	}
}
