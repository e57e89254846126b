// Stand-in for the host IDE's JFace action builder.
package io.toro.coder.ui.util;

import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ActionUtil {
	private ActionUtil() {
	}

	public static ActionBuilder newAction(String text) {
		return new ActionBuilder().setText(text);
	}

	public static class ActionBuilder {
		private String text;
		private String toolTipText;
		private ImageDescriptor image;
		private int accelerator;
		private Runnable onRun;

		/** Builds an action from a configuring block. */
		public static IAction build(Consumer<ActionBuilder> config) {
			ActionBuilder builder = new ActionBuilder();
			config.accept(builder);
			return builder.build();
		}

		public ActionBuilder setText(String text) {
			this.text = text;
			return this;
		}

		public ActionBuilder setImage(ImageDescriptor image) {
			return image(image);
		}

		public ActionBuilder setAccelerator(int accelerator) {
			return accelerator(accelerator);
		}

		public ActionBuilder image(ImageDescriptor image) {
			this.image = image;
			return this;
		}

		public ActionBuilder toolTipText(String toolTipText) {
			this.toolTipText = toolTipText;
			return this;
		}

		public ActionBuilder accelerator(int accelerator) {
			this.accelerator = accelerator;
			return this;
		}

		public ActionBuilder onRun(Runnable onRun) {
			this.onRun = onRun;
			return this;
		}

		public Action build() {
			Action action = new Action(text, IAction.AS_PUSH_BUTTON) {
				@Override
				public void run() {
					if (onRun != null) {
						onRun.run();
					}
				}
			};
			action.setImageDescriptor(image);
			action.setToolTipText(toolTipText);
			action.setAccelerator(accelerator);
			return action;
		}
	}
}
