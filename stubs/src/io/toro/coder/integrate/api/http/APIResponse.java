// Stand-in for the host IDE's JSON answer of the integration server.
package io.toro.coder.integrate.api.http;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class APIResponse {
	private boolean ok;
	private String message;
	private List<LogMessage> logMessages = new ArrayList<>();

	public APIResponse() {
	}

	public APIResponse(boolean ok, String message, List<LogMessage> logMessages) {
		this.ok = ok;
		this.message = message;
		this.logMessages = logMessages;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<LogMessage> getLogMessages() {
		return logMessages;
	}

	public void setLogMessages(List<LogMessage> logMessages) {
		this.logMessages = logMessages == null ? new ArrayList<>() : logMessages;
	}

	public enum LogType {
		INFO(IStatus.INFO), WARNING(IStatus.WARNING), ERROR(IStatus.ERROR);

		private final int severity;

		LogType(int severity) {
			this.severity = severity;
		}

		/** The matching IStatus severity. */
		public int getSeverity() {
			return severity;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class LogMessage {
		private LogType type = LogType.INFO;
		private String message;

		public LogMessage() {
		}

		public LogMessage(LogType type, String message) {
			this.type = type;
			this.message = message;
		}

		public LogType getType() {
			return type;
		}

		public void setType(LogType type) {
			this.type = type;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
