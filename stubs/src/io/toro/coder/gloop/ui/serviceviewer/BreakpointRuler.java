// Stand-in for the host IDE's breakpoint ruler column: marks step lines with breakpoints, toggles on double click.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.debug.services.GloopBreakpointService;
import io.toro.coder.ui.control.ruler.RulerColumn;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;

public class BreakpointRuler extends RulerColumn {

	private final IWorkbenchPart part;

	private final GloopBreakpointService breakpointService;

	private IFile serviceFile;

	public BreakpointRuler(IWorkbenchPart part, GloopBreakpointService breakpointService, IFile serviceFile) {
		super(12);
		this.part = part;
		this.breakpointService = breakpointService;
		this.serviceFile = serviceFile;
	}

	public IWorkbenchPart getPart() {
		return part;
	}

	public void setServiceFile(IFile serviceFile) {
		this.serviceFile = serviceFile;
		if (getRuler() != null)
			getRuler().updateRulers();
	}

	private boolean hasBreakpoint(Object element) {
		return breakpointService != null && element instanceof StepObservable
				&& breakpointService.hasBreakpoint(CoderResourceUtil.getNamespace(serviceFile), ((StepObservable<?>) element).getLineNumber());
	}

	@Override
	protected void paint(GC gc, TreeItem item, Object element, Rectangle bounds) {
		if (!hasBreakpoint(element))
			return;
		gc.setBackground(item.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		int d = Math.min(bounds.width, bounds.height) - 4;
		gc.fillOval(bounds.x + (bounds.width - d) / 2, bounds.y + (bounds.height - d) / 2, d, d);
	}

	@Override
	protected String getToolTip(Object element) {
		return hasBreakpoint(element) ? "Breakpoint at line " + ((StepObservable<?>) element).getLineNumber() : null;
	}

	@Override
	protected void doubleClicked(Object element) {
		if (breakpointService != null && element instanceof StepObservable) {
			breakpointService.toggleBreakpoint(CoderResourceUtil.getNamespace(serviceFile), ((StepObservable<?>) element).getLineNumber());
			getRuler().updateRulers();
		}
	}
}
