// Stand-in for the Gloop runtime's step base.
package io.toro.gloop.service.step;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import io.toro.gloop.service.step.iterate.IterateStep;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = ContainerTagStep.class, name = "containerTag"),
		@JsonSubTypes.Type(value = InvokeTemplateStep.class, name = "invokeTemplate"),
		@JsonSubTypes.Type(value = IterateStep.class, name = "iterate") })
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonPropertyOrder({ "type", "tagName", "templateName", "input", "comments", "attributes", "content", "evaluateContent",
		"inputModel", "outputModel", "lines", "steps" })
public abstract class GloopStep {
	private int lineNumber;
	private String comments;
	private List<Mapline> lines = new ArrayList<>();

	/** Pre-order position of the step in its service, from 1; set by {@code GloopService.renumber()}. */
	@JsonIgnore
	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/** The step's maplines (a tag step maps onto its attributes and "$tagContent"). */
	public List<Mapline> getLines() {
		return lines;
	}

	public void setLines(List<Mapline> lines) {
		this.lines = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
	}

	/** Child steps; empty for steps that hold none. */
	@JsonIgnore
	public List<GloopStep> getChildren() {
		return Collections.emptyList();
	}
}
