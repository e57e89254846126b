// Stand-in for the host IDE's factory of step, mapline and model observables.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Mapline;
import io.toro.gloop.service.step.iterate.IterateStep;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

public final class GloopObservableFactory {
	private GloopObservableFactory() {
	}

	/** Wraps a runtime step (or mapline) in its observable, with parent set; it does not insert it. */
	public static StepObservable<?> make(GloopResolver resolver, InvokeableObservable<?> parent, Object step) {
		if (step instanceof ContainerTagStep s)
			return new ContainerTagStepObservable<>(resolver, parent, s);
		if (step instanceof InvokeTemplateStep s)
			return new InvokeTemplateStepObservable(resolver, parent, s);
		if (step instanceof IterateStep s)
			return new IterateStepObservable<>(resolver, parent, s);
		if (step instanceof Mapline l)
			return makeMapline(resolver, parent, l);
		throw new IllegalArgumentException("Unknown step " + step);
	}

	public static MaplineStepObservable<?> makeMapline(GloopResolver resolver, InvokeableObservable<?> parent,
			Mapline line) {
		return line.isSet() ? new SetStepObservable<>(resolver, parent, line)
				: new MaplineStepObservable<>(resolver, parent, line);
	}

	/** A new detached step of a type: "containerTag" (a div), "iterate" or "invokeTemplate". */
	public static StepObservable<?> makeStepFromType(String type) {
		Object step = switch (type) {
		case "containerTag" -> new ContainerTagStep("div");
		case "iterate" -> new IterateStep();
		case "invokeTemplate" -> new InvokeTemplateStep();
		default -> throw new IllegalArgumentException("Unknown step type " + type);
		};
		return make(CoderGloopResolver.empty(), null, step);
	}

	/** A context model of an invokeable (its input, output, or a made-up model). */
	public static InvokeableContextObservable makeInvokeableContext(GloopResolver resolver,
			InvokeableObservable<?> owner, GloopModel model) {
		return new InvokeableContextObservable(owner, model);
	}

	public static GloopPropertyObservable makeProperty(PropertyObservable owner, GloopObject object) {
		return object instanceof GloopModel m ? new GloopModelObservable(owner, m)
				: new GloopPropertyObservable(owner, object);
	}
}
