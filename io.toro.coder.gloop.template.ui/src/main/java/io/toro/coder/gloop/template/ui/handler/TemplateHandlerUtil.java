/*
 * Helpers for command handlers; the class cannot be instantiated.
 */
package io.toro.coder.gloop.template.ui.handler;

import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;

import java.util.Optional;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class TemplateHandlerUtil {
	private TemplateHandlerUtil() {}

	public static Optional<GloopTemplateViewer> getActiveGloopTemplateViewer(ExecutionEvent event) {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part == null) {
			return Optional.empty();
		}
		// The result is empty when there is no active part or when the part does not adapt to a
		// template viewer.
		return Optional.ofNullable(part.getAdapter(GloopTemplateViewer.class));
	}	
}
