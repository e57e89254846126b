/*
 * Receives attribute rows dropped on an attribute table and reorders them through an undoable
 * move. support attaches a new adapter that accepts only move drops over the local selection
 * transfer, which matches what the drag side offers. It returns the adapter so the caller can set
 * the undo manager, which performDrop uses without a null check. A drop keeps only the attribute
 * elements of the selection, takes their tag step from the first of them, and selects the moved
 * attributes afterwards.
 */
package io.toro.coder.gloop.template.ui.attribute;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory;
import io.toro.coder.ui.dnd.CoderDNDUtil;

import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("restriction")
public class AttributeDropAdapter extends ViewerDropAdapter {

    @Accessors(AccessorType.PUBLIC_SETTER)
    private UndoManager undoManager;

    public AttributeDropAdapter(final Viewer viewer) {
        super(viewer);
    }

    public static AttributeDropAdapter support(final TableViewer attrViewer) {
        AttributeDropAdapter attributeDropAdapter = new AttributeDropAdapter(attrViewer);
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        attrViewer.addDropSupport(
                DND.DROP_MOVE,
                new Transfer[] { transfer },
                attributeDropAdapter);
        return attributeDropAdapter;
    }

    @Override
    public boolean performDrop(final Object data) {
        // Data that is not a structured selection, or one with no attribute elements, is refused
        // by returning false.
        if (data instanceof IStructuredSelection) {
            Functions.Function1<Object, Boolean> _function = (Object it) -> {
                return Boolean.valueOf(TagStepAttributeObservable.class.isInstance(it));
            };
            Functions.Function1<Object, TagStepAttributeObservable> _function_1 = (Object it) -> {
                return TagStepAttributeObservable.class.cast(it);
            };
            final List<TagStepAttributeObservable> attrs = IterableExtensions.<TagStepAttributeObservable>toList(IterableExtensions.<Object, TagStepAttributeObservable>map(IterableExtensions.<Object>filter(((IStructuredSelection) data).toList(), _function), _function_1));
            boolean _isEmpty = attrs.isEmpty();
            boolean _not = (!_isEmpty);
            if (_not) {
                Object target = this.getCurrentTarget();
                final AbstractTagStepObservable<?> tagStep = attrs.get(0).getTagStep();
                int currentLocation = this.getCurrentLocation();
                // A drop before an element is turned into the element before it. With attributes
                // a, b, c, dropping before c gives index 2 and target b. Dropping before a (index
                // 0), or before an element not in the list (index -1), gives the tag step itself.
                // Other drop locations pass the current target unchanged.
                if ((currentLocation == ViewerDropAdapter.LOCATION_BEFORE)) {
                    int targetIndex = tagStep.getAttributes().indexOf(target);
                    if ((targetIndex <= 0)) {
                        target = tagStep;
                    } else {
                        target = tagStep.getAttributes().get((targetIndex - 1));
                    }
                }
                undoManager.execute(
                        GloopTemplateOperationFactory.createMoveAttributes(tagStep, attrs, (PropertyObservable)target));
                // The moved attributes become the viewer's selection, so they stay selected after
                // the move.
                this.getViewer().setSelection(new StructuredSelection(attrs));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
        // The target is not checked, so any position accepts a local move; performDrop later
        // filters what was dropped.
        if(CoderDNDUtil.isLocalTransfer(transferType) && CoderDNDUtil.isDropMove(operation)) {
            return true;
        }
        return false;
    }

    public void setUndoManager(final UndoManager undoManager) {
        this.undoManager = undoManager;
    }
}
