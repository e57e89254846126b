/*
 * Lets the value column of an attribute table be edited in place, and records each change as an
 * undoable set of the attribute's value property. One string cell editor, created once on the
 * given parent, serves every row.
 */
package io.toro.coder.gloop.template.ui.attribute;

import com.google.common.base.Objects;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.ui.property.celleditor.StringCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;

@SuppressWarnings("restriction")
public class AttributeValueEditingSupport extends EditingSupport {

    @Accessors(AccessorType.PUBLIC_SETTER)
    private UndoManager undoManager;

    private StringCellEditor cellEditor;

    public AttributeValueEditingSupport(final ColumnViewer viewer, final Composite parent) {
        super(viewer);
        this.cellEditor = new StringCellEditor(parent);
    }

    @Override
    protected boolean canEdit(final Object element) {
        return (element instanceof TagStepAttributeObservable);
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        return this.cellEditor;
    }

    @Override
    protected Object getValue(final Object element) {
        // The cast relies on canEdit having admitted only attribute elements.
        return ((TagStepAttributeObservable) element).getValue();
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        Object _value = this.getValue(element);
        // Objects.equal treats two nulls as equal, so committing an unchanged value adds no undo
        // entry. Any real change needs setUndoManager to have been called first.
        boolean _notEquals = (!Objects.equal(_value, value));
        if (_notEquals) {
            undoManager.execute(GloopOperationFactory.createSetProperty((TagStepAttributeObservable) element, "value", value));
        }
    }

    public void setUndoManager(final UndoManager undoManager) {
        this.undoManager = undoManager;
    }
}
