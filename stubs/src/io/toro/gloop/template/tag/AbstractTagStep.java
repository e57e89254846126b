// Stand-in for the Gloop runtime's HTML tag step: a tag name with ordered attributes.
package io.toro.gloop.template.tag;

import io.toro.gloop.service.step.GloopStep;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTagStep extends GloopStep {
	private String tagName;
	private List<TagStepAttribute> attributes = new ArrayList<>();

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public List<TagStepAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<TagStepAttribute> attributes) {
		this.attributes = attributes == null ? new ArrayList<>() : new ArrayList<>(attributes);
	}

	public static class TagStepAttribute {
		private String name;
		private String value;

		public TagStepAttribute() {
		}

		public TagStepAttribute(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
