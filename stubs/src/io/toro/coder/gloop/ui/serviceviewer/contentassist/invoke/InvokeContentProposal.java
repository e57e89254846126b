// Stand-in for the host IDE's proposal that inserts an invoke step built from resource metadata.
package io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke;

import io.toro.coder.gloop.ui.serviceviewer.contentassist.GloopServiceContentProposal;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.resolver.GloopResolver;

import org.eclipse.swt.graphics.Image;

public abstract class InvokeContentProposal<T> extends GloopServiceContentProposal {

	protected final GloopResolver gloopResolver;
	protected final T metadata;

	public InvokeContentProposal(GloopResolver gloopResolver, T metadata, String key, Image image, String category,
			int priority) {
		super(nameOf(metadata), image, "Invoke " + nameOf(metadata), key, category, priority, key);
		this.gloopResolver = gloopResolver;
		this.metadata = metadata;
	}

	private static String nameOf(Object metadata) {
		return metadata instanceof GloopServiceMetadata ? ((GloopServiceMetadata) metadata).getName()
				: String.valueOf(metadata);
	}
}
