// Stand-in for the host IDE's clipboard helpers.
package io.toro.coder.ui.util;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;

public final class ClipboardUtil {
	private ClipboardUtil() {
	}

	/** Puts data[i] on the clipboard as types[i]; a selection for the local transfer is kept by that transfer. */
	public static void setContents(Clipboard clipboard, List<Object> data, List<Transfer> types) {
		for (int i = 0; i < data.size(); i++) {
			if (types.get(i) instanceof LocalSelectionTransfer) {
				((LocalSelectionTransfer) types.get(i)).setSelection((ISelection) data.get(i));
			}
		}
		clipboard.setContents(data.toArray(), types.toArray(new Transfer[0]));
	}

	/** The clipboard's content of the given type, empty when there is none. */
	public static Optional<Object> getContent(Clipboard clipboard, Transfer transfer) {
		return Optional.ofNullable(clipboard.getContents(transfer));
	}
}
