// Stand-in for the host IDE's ruler column that marks tree rows with validation issues.
package io.toro.coder.ui.validation;

import io.toro.coder.ui.control.ruler.RulerColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/** Draws the worst severity of a row; a collapsed row also shows the issues of its descendants. */
public class ValidationRuler extends RulerColumn {

	private final ModelValidator validator;
	private Function<Object, Object> keyProvider = e -> e;
	private ParentAdvisor parentAdvisor = e -> null;

	public ValidationRuler(ModelValidator validator) {
		super(16);
		this.validator = validator;
	}

	public void setKeyProvider(Function<Object, Object> keyProvider) {
		this.keyProvider = keyProvider;
	}

	public void setParentAdvisor(ParentAdvisor parentAdvisor) {
		this.parentAdvisor = parentAdvisor;
	}

	private List<IStatus> statuses(Object element, boolean withDescendants) {
		List<IStatus> result = new ArrayList<>(validator.getAllStatuses().getOrDefault(keyProvider.apply(element), List.of()));
		if (withDescendants)
			for (Object issue : validator.getIssueElements())
				for (Object p = parentAdvisor.getParent(issue); p != null; p = parentAdvisor.getParent(p))
					if (p.equals(element)) {
						result.addAll(validator.getStatuses(issue));
						break;
					}
		return result;
	}

	@Override
	protected void paint(GC gc, TreeItem item, Object element, Rectangle bounds) {
		int severity = IStatus.OK;
		for (IStatus s : statuses(element, item.getItemCount() > 0 && !item.getExpanded()))
			severity = Math.max(severity, s.getSeverity());
		String key = severity >= IStatus.ERROR ? ISharedImages.IMG_OBJS_ERROR_TSK
				: severity == IStatus.WARNING ? ISharedImages.IMG_OBJS_WARN_TSK
						: severity == IStatus.INFO ? ISharedImages.IMG_OBJS_INFO_TSK : null;
		if (key == null)
			return;
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(key);
		Rectangle r = image.getBounds();
		gc.drawImage(image, bounds.x + (bounds.width - r.width) / 2, bounds.y + (bounds.height - r.height) / 2);
	}

	@Override
	protected String getToolTip(Object element) {
		List<String> messages = new ArrayList<>();
		for (IStatus s : statuses(element, false))
			messages.add(s.getMessage());
		return messages.isEmpty() ? null : String.join("\n", messages);
	}
}
