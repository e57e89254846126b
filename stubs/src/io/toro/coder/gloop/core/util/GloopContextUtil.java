// Stand-in for the host IDE's builder of a step's mapping context.
package io.toro.coder.gloop.core.util;

import java.util.List;
import java.util.Optional;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.InvokeableContextObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.object.property.GloopString;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.GloopService;
import io.toro.gloop.service.step.GloopStep;
import io.toro.gloop.service.step.invoke.InvokeStep;
import io.toro.gloop.template.tag.AbstractTagStep;

public final class GloopContextUtil {
	private GloopContextUtil() {
	}

	/**
	 * The step's context: [0] the read-only pipeline before the step (copies of the service input and
	 * of the outputs of the invoke steps that precede it), [1] what the step maps to (an invoke
	 * step's input model; for a tag step, with includeSpecialProperties, "$tagContent" and one string
	 * per attribute; otherwise the service output).
	 */
	public static InvokeableContextObservable[] getContextForStep(GloopResolver resolver, StepObservable<?> step,
			boolean includeSpecialProperties) {
		InvokeableObservable<?> owner = step;
		while (owner != null && !(owner.getInvokeable() instanceof GloopStep)) {
			owner = owner.getParent();
		}
		GloopStep target = owner == null ? null : (GloopStep) owner.getInvokeable();
		AbstractGloopServiceObservable<?> serviceObservable = step.getGloopServiceObservable();
		GloopService service = serviceObservable == null ? null : serviceObservable.getGloopService();

		GloopModel pipeline = new GloopModel("input");
		if (service != null) {
			service.getInput().getChildren().forEach(c -> pipeline.addChild(c.copy()));
			collectOutputsBefore(service.getSteps(), target, pipeline);
		}
		InvokeableContextObservable input = GloopObservableFactory.makeInvokeableContext(resolver, step, pipeline);
		input.setReadOnly(true);

		GloopModel output;
		if (target instanceof InvokeStep invoke) {
			output = invoke.getInputModel(true);
		} else if (target instanceof AbstractTagStep tag && includeSpecialProperties) {
			output = new GloopModel("output");
			output.addChild(new GloopString("$tagContent"));
			for (AbstractTagStep.TagStepAttribute a : tag.getAttributes()) {
				GloopString s = new GloopString(a.getName());
				s.setDefaultValue(a.getValue());
				output.addChild(s);
			}
		} else {
			output = service == null ? new GloopModel("output") : service.getOutput();
		}
		return new InvokeableContextObservable[] { input,
				GloopObservableFactory.makeInvokeableContext(resolver, step, output) };
	}

	/** Adds the outputs of invoke steps met before target in pre-order; true once target was reached. */
	private static boolean collectOutputsBefore(List<GloopStep> steps, GloopStep target, GloopModel into) {
		for (GloopStep s : steps) {
			if (s == target) {
				return true;
			}
			if (collectOutputsBefore(s.getChildren(), target, into)) {
				return true;
			}
			if (s instanceof InvokeStep invoke && invoke.getOutputModel() != null) {
				for (GloopObject c : invoke.getOutputModel().getChildren()) {
					into.addChild(c.copy());
				}
			}
		}
		return false;
	}

	/** The object at the name (or alias) path below the context, from path[startIndex]; empty if absent. */
	public static Optional<GloopObjectObservable<?>> findGloopObject(GloopResolver resolver, InvokeableContextObservable context,
			String[] path, int startIndex) {
		GloopObjectObservable<?> current = context;
		for (int i = startIndex; i < path.length; i++) {
			if (!(current instanceof GloopModelObservable model)) {
				return Optional.empty();
			}
			GloopObjectObservable<?> next = null;
			for (GloopPropertyObservable child : model.getChildren()) {
				if (path[i].equals(child.getName()) || path[i].equals(child.getAlias())) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return Optional.empty();
			}
			current = next;
		}
		return Optional.of(current);
	}
}
