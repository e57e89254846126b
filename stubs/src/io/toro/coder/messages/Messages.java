// Stand-in for the host IDE's shared message texts.
package io.toro.coder.messages;

public final class Messages {
	private Messages() {
	}

	public static String refreshing(String path) {
		return "Refreshing " + path;
	}
}
