// Stand-in for the host IDE's Xtend try-with-resources extension.
package io.toro.coder.xtend.common.extensions;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Procedures;

public final class Try {
	private Try() {
	}

	/** Runs the body on the resource and always closes the resource, even when the body throws. */
	public static <T extends AutoCloseable> void tryWith(T resource, Procedures.Procedure1<? super T> body) {
		try (T r = resource) {
			body.apply(r);
		} catch (Exception e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
}
