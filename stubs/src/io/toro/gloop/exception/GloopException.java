// Stand-in for the Gloop runtime's exception.
package io.toro.gloop.exception;

public class GloopException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public GloopException(String message) {
		super(message);
	}

	public GloopException(String message, Throwable cause) {
		super(message, cause);
	}
}
