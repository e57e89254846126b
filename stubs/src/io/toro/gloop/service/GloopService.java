// Stand-in for the Gloop runtime's service: name, comments, input/output models, route and steps.
package io.toro.gloop.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import io.toro.gloop.exception.GloopException;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.service.step.GloopStep;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "name", "comments", "httpMethod", "path", "input", "output", "steps" })
public class GloopService {
	public static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT)
			.configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private String name;
	private String comments;
	private String httpMethod;
	private String path;
	private GloopModel input = new GloopModel("input");
	private GloopModel output = new GloopModel("output");
	private List<GloopStep> steps = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public GloopModel getInput() {
		return input;
	}

	public void setInput(GloopModel input) {
		this.input = input == null ? new GloopModel("input") : input;
	}

	public GloopModel getOutput() {
		return output;
	}

	public void setOutput(GloopModel output) {
		this.output = output == null ? new GloopModel("output") : output;
	}

	public List<GloopStep> getSteps() {
		return steps;
	}

	public void setSteps(List<GloopStep> steps) {
		this.steps = steps == null ? new ArrayList<>() : new ArrayList<>(steps);
	}

	/** Gives every step its pre-order position (from 1) as line number. */
	public void renumber() {
		renumber(steps, 1);
	}

	private static int renumber(List<GloopStep> list, int next) {
		for (GloopStep s : list) {
			s.setLineNumber(next++);
			next = renumber(s.getChildren(), next);
		}
		return next;
	}

	/** The service as JSON. */
	public String marshall() {
		renumber();
		try {
			return MAPPER.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new GloopException("Cannot marshall " + name, e);
		}
	}
}
