/*
 * Opens inline editing of one attribute of the selected tag step, picked by the name in the
 * command's edit-attribute parameter. The work runs only when the selected step is a tag step and
 * the active service viewer is a template viewer. Each filter-then-map pair checks the type before
 * casting, so the casts cannot fail. Nothing happens when the parameter is blank or no attribute
 * carries that name.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import com.google.common.base.Objects;

import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("all")
public class EditAttributeValueHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final Predicate<StepObservable<?>> isTagStep = (StepObservable<?> it) -> {
			return AbstractTagStepObservable.class.isInstance(it);
		};
		final Function<StepObservable<?>, AbstractTagStepObservable> toTagStep = (StepObservable<?> it) -> {
			return AbstractTagStepObservable.class.cast(it);
		};
		final Consumer<AbstractTagStepObservable> withTagStep = (AbstractTagStepObservable tagStep) -> {
			final Predicate<GloopServiceViewer> isTemplateViewer = (GloopServiceViewer it) -> {
				return GloopTemplateViewer.class.isInstance(it);
			};
			final Function<GloopServiceViewer, GloopTemplateViewer> toTemplateViewer = (GloopServiceViewer it) -> {
				return GloopTemplateViewer.class.cast(it);
			};
			final Consumer<GloopTemplateViewer> editAttribute = (GloopTemplateViewer templateViewer) -> {
				final String attrName = event.getParameter(GloopTemplateUIConstants.ID_COMMAND_PARAM_EDIT_ATTR_VALUE);
				// isNotBlank treats null, empty and whitespace-only values alike, so firing the
				// command without the parameter does nothing.
				final boolean hasAttrName = StringUtils.isNotBlank(attrName);
				if (hasAttrName) {
					final Functions.Function1<TagStepAttributeObservable, Boolean> hasName = (TagStepAttributeObservable it) -> {
						// Guava's Objects.equal is null-safe, so an attribute with a null name is
						// compared without a NullPointerException and never matches, since a null
						// parameter was stopped above.
						return Boolean.valueOf(Objects.equal(it.getName(), attrName));
					};
					// findFirst returns the first match in iteration order, or null when none
					// matches; with duplicate names, only the first attribute is edited.
					final TagStepAttributeObservable attr = IterableExtensions.<TagStepAttributeObservable>findFirst(tagStep.getAttributes(), hasName);
					if ((attr != null)) {
						templateViewer.editTagAttribute(attr);
					}
				}
			};
			GloopHandlerUtil.getActiveGloopServiceViewer(event).filter(isTemplateViewer).map(toTemplateViewer).ifPresent(editAttribute);
		};
		GloopHandlerUtil.getSelectedStep(event).filter(isTagStep).map(toTagStep).ifPresent(withTagStep);
		return null;
	}
}
