// Stand-in for the host IDE's builder of step observables.
package io.toro.coder.gloop.core.model.builder.step;

import io.toro.coder.gloop.core.model.StepObservable;

public interface StepBuilder {
	StepObservable<?> build();
}
