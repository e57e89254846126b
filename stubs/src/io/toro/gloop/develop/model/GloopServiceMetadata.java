// Stand-in for the Gloop runtime's summary of a service: name, comments, input and output models.
package io.toro.gloop.develop.model;

import io.toro.gloop.object.property.GloopModel;

public class GloopServiceMetadata {
	private String name;
	private String comments;
	private GloopModel input;
	private GloopModel output;

	public GloopServiceMetadata() {
	}

	public GloopServiceMetadata(String name, GloopModel input, GloopModel output) {
		this(name, null, input, output);
	}

	public GloopServiceMetadata(String name, String comments, GloopModel input, GloopModel output) {
		this.name = name;
		this.comments = comments;
		this.input = input;
		this.output = output;
	}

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

	public GloopModel getInput() {
		return input;
	}

	public void setInput(GloopModel input) {
		this.input = input;
	}

	public GloopModel getOutput() {
		return output;
	}

	public void setOutput(GloopModel output) {
		this.output = output;
	}

	@Override
	public String toString() {
		return name;
	}
}
