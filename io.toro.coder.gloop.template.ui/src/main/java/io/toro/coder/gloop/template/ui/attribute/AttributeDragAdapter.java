/*
 * Lets the rows of an attribute table be dragged as a move within the same application. support
 * registers a new adapter on the viewer with the local selection transfer, and when the drop asks
 * for data the adapter hands over the viewer's current selection.
 */
package io.toro.coder.gloop.template.ui.attribute;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

@SuppressWarnings("restriction")
public class AttributeDragAdapter extends DragSourceAdapter {

    private final TableViewer attrViewer;

    public AttributeDragAdapter(final TableViewer attrViewer) {
        this.attrViewer = attrViewer;
    }

    public static void support(final TableViewer attrViewer) {
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        AttributeDragAdapter dragAdapter = new AttributeDragAdapter(attrViewer);
        attrViewer.addDragSupport(
                DND.DROP_MOVE,
                new Transfer[] { transfer },
                dragAdapter);
    }

    @Override
    public void dragSetData(final DragSourceEvent event) {
        event.data = attrViewer.getSelection();
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        // The transfer holds the selection in-process, and that is what the drop side reads back.
        transfer.setSelection(attrViewer.getSelection());
    }
}
