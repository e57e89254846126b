// Stand-in for the Gloop runtime's base of model properties.
package io.toro.gloop.object.property;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = GloopModel.class, name = "model"),
		@JsonSubTypes.Type(value = GloopString.class, name = "string") })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public abstract class GloopObject {
	private String name;
	private boolean array;
	private String comments;

	protected GloopObject() {
	}

	protected GloopObject(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	/** Names are trimmed; {@link GloopObjectNameSetter#setRawName} keeps a name as given. */
	public void setName(String name) {
		this.name = name == null ? null : name.trim();
	}

	void setRawName(String name) {
		this.name = name;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public abstract GloopObject copy();
}
