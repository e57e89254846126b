// Stand-in for the host IDE's listener of model observable changes.
package io.toro.coder.core.databind.model;

@FunctionalInterface
public interface ModelPropertyChangeListener {
	void propertyChanged(ModelPropertyChangeEvent event);
}
