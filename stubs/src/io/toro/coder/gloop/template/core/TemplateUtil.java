// Stand-in for the host IDE's template helpers.
package io.toro.coder.gloop.template.core;

import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.template.tag.InvokeTemplateStep;

public final class TemplateUtil {
	private TemplateUtil() {
	}

	/** An invoke-template step for the template, carrying copies of its input and output models. */
	public static InvokeTemplateStep convertToInvokeTemplateStep(GloopServiceMetadata metadata) {
		InvokeTemplateStep step = new InvokeTemplateStep(metadata.getName());
		step.setInputModel(metadata.getInput() == null ? null : metadata.getInput().copy());
		step.setOutputModel(metadata.getOutput() == null ? null : metadata.getOutput().copy());
		step.setOriginalComments(metadata.getComments());
		return step;
	}
}
