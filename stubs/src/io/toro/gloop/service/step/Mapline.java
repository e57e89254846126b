// Stand-in for the Gloop runtime's mapline (a map from a source path, or a set of an expression, onto a target).
package io.toro.gloop.service.step;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Mapline {
	private String from;
	private String to;
	private String expression;
	private boolean evaluate;

	public Mapline() {
	}

	public static Mapline map(String from, String to) {
		Mapline m = new Mapline();
		m.from = from;
		m.to = to;
		return m;
	}

	public static Mapline set(String to, String expression, boolean evaluate) {
		Mapline m = new Mapline();
		m.to = to;
		m.expression = expression;
		m.evaluate = evaluate;
		return m;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public boolean isEvaluate() {
		return evaluate;
	}

	public void setEvaluate(boolean evaluate) {
		this.evaluate = evaluate;
	}

	@com.fasterxml.jackson.annotation.JsonIgnore
	/** A set line assigns an expression instead of mapping a source. */
	public boolean isSet() {
		return from == null && expression != null;
	}
}
