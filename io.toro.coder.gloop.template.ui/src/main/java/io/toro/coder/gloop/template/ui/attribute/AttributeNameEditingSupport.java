/*
 * Edits an attribute's name in place in a column viewer. The constructor builds one string cell
 * editor that every row shares. Each call to getCellEditor gives that editor a new validator tied
 * to the attribute being edited, and then returns it. setValue applies a changed name through the
 * undo manager, so setUndoManager must be called before any edit is committed.
 */
package io.toro.coder.gloop.template.ui.attribute;

import com.google.common.base.Objects;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.ui.property.celleditor.CellEditorListener;
import io.toro.coder.gloop.ui.property.celleditor.StringCellEditor;
import io.toro.coder.tip.ui.TipUIPlugin;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("restriction")
public class AttributeNameEditingSupport extends EditingSupport {

    @Accessors(AccessorType.PUBLIC_SETTER)
    private UndoManager undoManager;

    /**
     * A single editor is reused for every row, so whatever per-row state it holds, such as its
     * validator, is replaced on each call to getCellEditor.
     */
    private StringCellEditor cellEditor;

    public AttributeNameEditingSupport(final ColumnViewer viewer, final Composite parent) {
        super(viewer);
        this.cellEditor = new StringCellEditor(parent);
        // A lower length bound of 1 keeps the name from being emptied.
        this.cellEditor.setLengthBounds(1, Integer.MAX_VALUE);
        CellEditorListener listener = new CellEditorListener(cellEditor,
                SWT.LEFT | SWT.CENTER);
        this.cellEditor.addListener(listener);
    }

    @Override
    protected boolean canEdit(final Object element) {
        // Rows that are not tag step attributes stay read-only.
        return (element instanceof TagStepAttributeObservable);
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        final TagStepAttributeObservable attr = (TagStepAttributeObservable) element;
        // The validator captures attr, so it is rebuilt on every call; a reused one would compare
        // names against the previously edited attribute.
        ICellEditorValidator _function = (Object value) -> {
            // A null message means the value is accepted.
            String message = null;
            // Spaces are checked before duplicates, so "my attr" is rejected even if no sibling
            // has that name.
            boolean _contains = ((String) value).contains(" ");
            if (_contains) {
                message = "Invalid attribute name";
            } else {
                String _xifexpression = null;
                Functions.Function1<TagStepAttributeObservable, Boolean> _function_1 = (TagStepAttributeObservable it) -> {
                    // Only sibling names are compared, so keeping an attribute's current name is
                    // not reported as a duplicate.
                    return Boolean.valueOf((Objects.equal(value, it.getName()) && (!Objects.equal(it, attr))));
                };
                // The search covers every attribute of the same tag step. With siblings a and b,
                // renaming b to a is reported.
                boolean _exists = IterableExtensions.<TagStepAttributeObservable>exists(attr.getTagStep().getAttributes(), _function_1);
                if (_exists) {
                    _xifexpression = "An attribute with that name already exists";
                }
                message = _xifexpression;
            }
            return message;
        };
        this.cellEditor.setValidator(_function);
        return this.cellEditor;
    }

    @Override
    protected Object getValue(final Object element) {
        // This name fills the editor and is the old value that setValue compares against.
        return ((TagStepAttributeObservable) element).getName();
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        // Unchanged names create no undo entry and show no tip.
        Object _value = this.getValue(element);
        boolean _notEquals = (!Objects.equal(_value, value));
        if (_notEquals) {
            TipUIPlugin.suggestTips(false, "see_tag_attribute_proposals");
            // The rename is wrapped in an operation on the "name" property rather than set
            // directly, so undo can restore the old name.
            undoManager.execute(GloopOperationFactory.createSetProperty((TagStepAttributeObservable) element, "name", value));
        }
    }

    /**
     * Supplies the manager that setValue needs before any rename is committed.
     */
    public void setUndoManager(final UndoManager undoManager) {
        this.undoManager = undoManager;
    }
}
