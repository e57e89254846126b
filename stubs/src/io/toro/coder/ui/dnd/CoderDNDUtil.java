// Stand-in for the host IDE's drag-and-drop helpers.
package io.toro.coder.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

public final class CoderDNDUtil {
	private CoderDNDUtil() {
	}

	public static boolean isLocalTransfer(TransferData transferType) {
		return LocalSelectionTransfer.getTransfer().isSupportedType(transferType);
	}

	public static boolean isDropMove(int operation) {
		return (operation & DND.DROP_MOVE) != 0;
	}
}
