// Stand-in for the host IDE's builder of container tag steps.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.builder.step.StepBuilder;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Mapline;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;
import io.toro.gloop.template.tag.ContainerTagStep;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class TagStepBuilder implements StepBuilder {
	private final ContainerTagStep step;
	private InvokeableObservable<?> parent;
	private final List<StepBuilder> children = new ArrayList<>();

	private TagStepBuilder(String tagName) {
		step = new ContainerTagStep(tagName);
	}

	public static TagStepBuilder newTag(String tagName, Procedure1<TagStepBuilder> init) {
		TagStepBuilder b = new TagStepBuilder(tagName);
		if (init != null)
			init.apply(b);
		return b;
	}

	/** Gives the resolver; the built step stays detached until an add-step operation inserts it. */
	public TagStepBuilder parent(InvokeableObservable<?> parent) {
		this.parent = parent;
		return this;
	}

	public TagStepBuilder newChildTag(String tagName, Procedure1<TagStepBuilder> init) {
		children.add(newTag(tagName, init));
		return this;
	}

	public TagStepBuilder child(StepBuilder child) {
		children.add(child);
		return this;
	}

	public TagStepBuilder content(String content) {
		step.setContent(content);
		return this;
	}

	public TagStepBuilder attribute(String name, String value) {
		step.getAttributes().add(new TagStepAttribute(name, value));
		return this;
	}

	/** Maps the source path onto a target of the tag (an attribute name or "$tagContent"). */
	public TagStepBuilder line(String from, String to) {
		step.getLines().add(Mapline.map(from, to));
		return this;
	}

	@Override
	public ContainerTagStepObservable<?> build() {
		GloopResolver resolver = parent == null || parent.getGloopResolver() == null ? CoderGloopResolver.empty()
				: parent.getGloopResolver();
		ContainerTagStepObservable<?> tag = (ContainerTagStepObservable<?>) GloopObservableFactory.make(resolver, null,
				step);
		for (StepBuilder c : children)
			tag.addStep(-1, c.build());
		return tag;
	}
}
