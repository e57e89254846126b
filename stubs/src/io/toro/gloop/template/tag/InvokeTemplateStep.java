// Stand-in for the Gloop runtime's step that renders another template.
package io.toro.gloop.template.tag;

import io.toro.gloop.service.step.invoke.InvokeStep;

public class InvokeTemplateStep extends InvokeStep {
	private String templateName;

	public InvokeTemplateStep() {
	}

	public InvokeTemplateStep(String templateName) {
		this.templateName = templateName;
	}

	/** Dotted name of the invoked template. */
	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}
