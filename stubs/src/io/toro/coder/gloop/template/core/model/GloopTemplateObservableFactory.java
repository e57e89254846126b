// Stand-in for the host IDE's factory of template observables.
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.template.core.CoderTemplateResolver;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;

public final class GloopTemplateObservableFactory {
	private GloopTemplateObservableFactory() {
	}

	/** A template whose file (found by the template's name) is read-only opens read-only. */
	public static GloopTemplateObservable make(GloopResolver resolver, GloopTemplate template) {
		GloopTemplateObservable observable = new GloopTemplateObservable(resolver, template);
		IFile file = resolver instanceof CoderTemplateResolver ? ((CoderTemplateResolver) resolver).findTemplateFile(template.getName()) : null;
		ResourceAttributes attributes = file == null ? null : file.getResourceAttributes();
		if (attributes != null && attributes.isReadOnly())
			observable.setReadOnly(true);
		return observable;
	}

	/** A copy of an attribute owned by parent (detached when parent is null); it is not added to parent. */
	public static TagStepAttributeObservable clone(AbstractTagStepObservable<?> parent, TagStepAttributeObservable attr) {
		return new TagStepAttributeObservable(parent, new TagStepAttribute(attr.getName(), attr.getValue()));
	}
}
