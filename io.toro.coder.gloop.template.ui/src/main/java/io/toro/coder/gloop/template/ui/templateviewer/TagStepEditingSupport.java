/*
 * Provides cell editing for tag steps in the template viewer, picking an editor by the current
 * property name and passing all other cases to StepEditingSupport. The "tagName" and "attributes"
 * columns share one string editor that offers HTML tag names as completions on Ctrl+Space.
 * "content" uses a text-area dialog editor. For "attributes", the attribute named by attrName is
 * read and written, and writes go through the undo manager as set-property operations.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import com.google.common.base.Objects;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.ui.HtmlUtil;
import io.toro.coder.gloop.ui.property.celleditor.StringCellEditor;
import io.toro.coder.gloop.ui.serviceviewer.StepEditingSupport;
import io.toro.coder.ui.control.TextAutoCompleteField;
import io.toro.coder.ui.control.celleditor.TextAreaDialogCellEditor;

import java.util.function.Function;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class TagStepEditingSupport extends StepEditingSupport {

    /**
     * One instance serves both the "tagName" and "attributes" columns.
     */
    private StringCellEditor tagNameEditor;

    private TextAreaDialogCellEditor contentEditor;

    /**
     * Selects which attribute the "attributes" column reads and writes. While it is null, getValue
     * and setValue skip the attribute lookup and go straight to the superclass.
     */
    @Accessors(AccessorType.PUBLIC_SETTER)
    private String attrName;

    public TagStepEditingSupport(ColumnViewer viewer, Composite composite, UndoManager undoManager) {
        super(viewer, composite, undoManager);
        StringCellEditor _stringCellEditor = new StringCellEditor(composite);
        this.tagNameEditor = _stringCellEditor;
        CellEditorListener _cellEditorListener = new CellEditorListener(this.tagNameEditor);
        this.tagNameEditor.addListener(_cellEditorListener);
        // Sets length bounds on the entered text of 1 and null.
        this.tagNameEditor.setLengthBounds(1, null);
        Control _control = this.tagNameEditor.getControl();
        // The completion proposals are the keys of HtmlUtil.TAGS, offered when Ctrl+Space is
        // pressed in the editor's text control.
        TextAutoCompleteField _create = TextAutoCompleteField.create((Text) _control,
                CollectionLiterals.<String>newArrayList((String[]) Conversions.unwrapArray(HtmlUtil.TAGS.keySet(), String.class)),
                KeyStroke.getInstance(
                        SWT.CTRL,
                        SWT.SPACE));
        // Turns on the proposal adapter and uses each tag's value in HtmlUtil.TAGS as the
        // description shown next to the proposal.
        final Procedures.Procedure1<TextAutoCompleteField> _function = (TextAutoCompleteField field) -> {
            ContentProposalAdapter _adapter = field.getAdapter();
            _adapter.setEnabled(true);

            final Function<String, String> _function_1 = (String it) -> {
                return HtmlUtil.TAGS.get(it);
            };
            field.setDescriptionProvider(_function_1);
        };
        ObjectExtensions.<TextAutoCompleteField>operator_doubleArrow(_create, _function);
        TextAreaDialogCellEditor _textAreaDialogCellEditor = new TextAreaDialogCellEditor(composite, "Edit Content");
        this.contentEditor = _textAreaDialogCellEditor;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        CellEditor editor = null;
        // Only tag steps get the editors below. Any other element, a null property name or an
        // unmatched property falls through to the superclass editor.
        if ((element instanceof AbstractTagStepObservable)) {
            if (this.propertyName != null) {
                switch (this.propertyName) {
                    case "tagName":
                        editor = this.tagNameEditor;
                        break;
                    case "content":
                        editor = this.contentEditor;
                        break;
                    case "attributes":
                        // Attribute values are edited in the same editor as tag names, with its
                        // listener, length bounds and tag-name completions.
                        editor = this.tagNameEditor;
                        break;
                    default:
                        break;
                }
            }
        }
        if (editor != null) {
            return editor;
        } else {
            return super.getCellEditor(element);
        }
    }

    @Override
    protected Object getValue(Object element) {
        // The attribute path needs both the "attributes" property and a set attrName; otherwise
        // the superclass value is returned.
        if (Objects.equal(this.propertyName, "attributes") && this.attrName != null) {
            if ((element instanceof AbstractTagStepObservable)) {
                // Names are compared null-safely with Objects.equal, and findFirst takes the first
                // attribute with that name if several share it.
                final Functions.Function1<TagStepAttributeObservable, Boolean> _function = (TagStepAttributeObservable it) -> {
                    String _name = it.getName();
                    return Boolean.valueOf(Objects.equal(_name, this.attrName));
                };
                TagStepAttributeObservable _findFirst = IterableExtensions.<TagStepAttributeObservable>findFirst(
                        ((AbstractTagStepObservable<?>) element).
                                getAttributes(),
                        _function);
                // A tag step without that attribute falls through to the superclass value.
                if (_findFirst != null) {
                    return _findFirst.getValue();
                }
            }
        }
        return super.getValue(element);
    }

    @Override
    protected void setValue(Object element, Object value) {
        if (Objects.equal(this.propertyName, "attributes") && this.attrName != null) {
            if ((element instanceof AbstractTagStepObservable)) {
                final Functions.Function1<TagStepAttributeObservable, Boolean> _function = (TagStepAttributeObservable it) -> {
                    String _name = it.getName();
                    return Boolean.valueOf(Objects.equal(_name, this.attrName));
                };
                TagStepAttributeObservable attr = IterableExtensions.<TagStepAttributeObservable>findFirst(((AbstractTagStepObservable<?>) element).getAttributes(), _function);
                if (attr != null) {
                    // An operation is queued only when the value actually changes, so committing
                    // the same text again adds no undo entry.
                    if (!Objects.equal(attr.getValue(),
                            value)) {
                        this.getUndoManager().execute(GloopOperationFactory.createSetProperty(attr, "value", value));
                    }
                }
            }
        }
        // The superclass setValue runs for every element and property, including after an
        // attribute has been updated above.
        super.setValue(element, value);
    }

    /**
     * getValue and setValue read the new name on their next call; getCellEditor does not depend on
     * it.
     */
    public void setAttrName(final String attrName) {
        this.attrName = attrName;
    }
}
