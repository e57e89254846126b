// Stand-in for the host IDE's cycle listener that redraws a tree's rulers.
package io.toro.coder.ui.validation;

import io.toro.coder.ui.control.ruler.TreeRuler;

public class ViewerRulerRefreshValidationAdapter implements ValidationCycleListener {

	private final TreeRuler ruler;

	public ViewerRulerRefreshValidationAdapter(TreeRuler ruler) {
		this.ruler = ruler;
	}

	@Override
	public void validationCycleCompleted(ModelValidator validator) {
		if (ruler.getControl() != null && !ruler.getControl().isDisposed())
			ruler.updateRulers();
	}
}
