// Stand-in for the host IDE's step label provider; relabels elements when an observed property changes.
package io.toro.coder.gloop.ui.serviceviewer;

import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.SetStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.ui.CoderUIPlugin;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class StepLabelProvider extends BaseLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, ILabelDecorator {

	private final Set<String> properties = new HashSet<>();

	boolean showComments = true;

	public StepLabelProvider() {
		addProperty("comments");
	}

	/** A change of this property relabels the changed element. */
	protected void addProperty(String property) {
		properties.add(property);
	}

	@Override
	public Image getImage(Object element) {
		return CoderUIPlugin.getImage(element instanceof MaplineStepObservable ? "map_step" : "gloop");
	}

	@Override
	public StyledString getStyledText(Object element) {
		StyledString str = new StyledString();
		if (element instanceof MaplineStepObservable)
			makeExpressionLabel((MaplineStepObservable<?>) element, str);
		else if (element instanceof StepObservable)
			makeStepBodyLabel(str, (StepObservable<?>) element);
		else
			str.append(String.valueOf(element));
		return str;
	}

	/** Default body: the kind of step, what it invokes, and its comments when shown. */
	protected void makeStepBodyLabel(StyledString str, StepObservable<?> step) {
		Object s = step.getStep();
		str.append(s == null ? "Step" : s.getClass().getSimpleName().replaceAll("(.)Step$", "$1").replaceAll("([a-z])([A-Z])", "$1 $2"));
		for (String property : new String[] { "templateName", "serviceName" })
			if (step.hasProperty(property) && step.getProperty(property) != null) {
				str.append(" " + step.getProperty(property), StyledString.QUALIFIER_STYLER);
				break;
			}
		if (showComments && step.getComments() != null && !step.getComments().isBlank())
			str.append("  // " + step.getComments(), StyledString.DECORATIONS_STYLER);
	}

	protected void makeExpressionLabel(MaplineStepObservable<?> line, StyledString str) {
		// a set line assigns its expression, a map line its source
		String from = line instanceof SetStepObservable<?> set ? set.getExpression() : line.getFromString();
		str.append(String.valueOf(line.getToString())).append(" = ", StyledString.DECORATIONS_STYLER).append(String.valueOf(from));
	}

	public boolean shouldRefresh(Object element, String property) {
		return properties.contains(property);
	}

	/** Called by the viewer for every model change. */
	void modelChanged(Object source, String property) {
		if (shouldRefresh(source, property))
			fireLabelProviderChanged(new LabelProviderChangedEvent(this, source));
	}

	@Override
	public Image decorateImage(Image image, Object element) {
		return null;
	}

	@Override
	public String decorateText(String text, Object element) {
		return null;
	}
}
