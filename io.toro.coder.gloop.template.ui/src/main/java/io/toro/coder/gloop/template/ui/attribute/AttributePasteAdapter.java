/*
 * Copies, cuts and pastes tag step attributes for one table, and every change goes through the
 * undo manager. copy clones the selected attributes with no owning tag step and stores them in
 * three places: the local selection transfer, a static field shared by all instances, and the
 * system clipboard, which also gets a name="value" text form. paste prefers the clipboard's local
 * selection and clones the stored copy into the current tag step; otherwise it parses the
 * clipboard text. It then renames clashing attributes, inserts them after the first selected row
 * or at the end, and returns them as the new selection. tagStep and undoManager must be set before
 * either call.
 */
package io.toro.coder.gloop.template.ui.attribute;

import com.google.common.collect.Iterables;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservableFactory;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory;
import io.toro.coder.ui.util.ClipboardUtil;
import io.toro.gloop.template.tag.AbstractTagStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

@SuppressWarnings("restriction")
@Accessors
public class AttributePasteAdapter {

    /**
     * The tag step that pasted and parsed attributes are attached to; it also supplies the
     * insertion index and the names checked for clashes.
     */
    private AbstractTagStepObservable<?> tagStep;

    private UndoManager undoManager;

    /**
     * The attributes of the last copy. A drag replaces the transfer's shared selection, so paste
     * reads the copy from here.
     */
    private static IStructuredSelection copiedSelection;

    public void copy(final IStructuredSelection selection, final boolean cut) {
        Objects.requireNonNull(tagStep, "tagStep must be set");
        Objects.requireNonNull(tagStep, "undoManager must be set");
        Objects.requireNonNull(selection, "null selection");
        
        // get all the selected attributes
        final List<TagStepAttributeObservable> attrs = IterableExtensions.<TagStepAttributeObservable>toList(Iterables.<TagStepAttributeObservable>filter(selection.toList(), TagStepAttributeObservable.class));
        
        // clone the attributes
        final Functions.Function1<TagStepAttributeObservable, TagStepAttributeObservable> _function = (TagStepAttributeObservable it) -> {
            // Clones get a null tag step here; paste clones them again with the target tag step.
            return GloopTemplateObservableFactory.clone(null, it);
        };
        final List<TagStepAttributeObservable> clonedAttrs = 
                IterableExtensions.<TagStepAttributeObservable>toList(ListExtensions.<TagStepAttributeObservable, TagStepAttributeObservable>map(attrs, _function));
        
        // Put the attributes in the clipboard
        final Display current = Display.getCurrent();
        final Clipboard cb = new Clipboard(current);

        final StructuredSelection copySelection = new StructuredSelection(clonedAttrs);
        LocalSelectionTransfer.getTransfer().setSelection(copySelection);
        copiedSelection = copySelection;
        final Functions.Function1<TagStepAttributeObservable, String> _function_1 = (TagStepAttributeObservable it) -> {
            StringConcatenation _builder = new StringConcatenation();
            String _name = it.getName();
            _builder.append(_name);
            _builder.append("=\"");
            String _value = it.getValue();
            _builder.append(_value);
            _builder.append("\"");
            return _builder.toString();
        };
        // The text form is built from the original attributes. For example, attributes id and
        // class give id="a" class="b", which parseText can read back.
        final String copy = IterableExtensions.<String>join(ListExtensions.<TagStepAttributeObservable, String>map(attrs, _function_1), " ");
        ClipboardUtil.setContents(
                cb, 
                Collections.<Object>unmodifiableList(CollectionLiterals.<Object>newArrayList(copySelection, copy)),
                Collections.<Transfer>unmodifiableList(CollectionLiterals.<Transfer>newArrayList(
                        LocalSelectionTransfer.getTransfer(), 
                        TextTransfer.getInstance())));
        // Clipboard is an SWT resource that must be disposed, so it is released as soon as the
        // contents are set.
        cb.dispose();
        
        // If cut then remove the elements from the source tagstep
        if (cut) {
            // A cut deletes the original attributes only after the copy has been placed on the
            // clipboard, as one executed operation.
            undoManager.execute(GloopTemplateOperationFactory.createDeleteAttributes(
                    ((TagStepAttributeObservable[])Conversions.unwrapArray(attrs, TagStepAttributeObservable.class))));
        }
    }

    public IStructuredSelection paste(final IStructuredSelection selection) {
        Objects.requireNonNull(tagStep, "tagStep must be set");
        Objects.requireNonNull(tagStep, "undoManager must be set");
        Objects.requireNonNull(selection, "null selection");

        final Display current = Display.getCurrent();
        final Clipboard cb = new Clipboard(current);
        // The local selection transfer is checked first, so a copy made in this application wins
        // over any text on the clipboard.
        Optional<Object> selectionContent = ClipboardUtil.getContent(
                cb, 
                LocalSelectionTransfer.getTransfer());
        List<TagStepAttributeObservable> attrs = null;
        // When the local transfer has content but no copy has been made through this class,
        // copiedSelection is null, attrs stays null and nothing is pasted.
        if (selectionContent.isPresent()) {
            // Only presence is taken from the clipboard; the attributes themselves come from the
            // last copy.
            if (copiedSelection != null)  {
                Functions.Function1<Object, Boolean> _function = (Object it) -> {
                    return Boolean.valueOf(TagStepAttributeObservable.class.isInstance(it));
                };
                final Functions.Function1<Object, TagStepAttributeObservable> _function_1 = (Object it) -> {
                    // Each paste makes new clones owned by this tag step, so the same copy can be
                    // pasted several times without the pasted attributes sharing objects.
                    return GloopTemplateObservableFactory.clone(this.tagStep, (TagStepAttributeObservable) it);
                };
                attrs = IterableExtensions.<TagStepAttributeObservable>toList(IterableExtensions.<Object, TagStepAttributeObservable>map(IterableExtensions.<Object>filter(copiedSelection.toList(), _function), _function_1));
            }
        } else {
            Optional<Object> textContent = ClipboardUtil.getContent(
                    cb, 
                    TextTransfer.getInstance());
            if (textContent.isPresent()) {
                String text = (String)textContent.get();
                // Text copied from elsewhere is parsed. Text with no readable name=value pair
                // yields an empty list, which pastes nothing.
                attrs = parseText(text);
            }
        }

        // If we parsed attributes paste them into the tagstep
        if ((attrs != null) && !attrs.isEmpty()) {
            int index = this.tagStep.getAttributes().size();
        
            // Paste the attributes after the selection or at the end
            Object target = selection.getFirstElement();
            if (target != null) {
                // With three attributes and the second one selected, index is 1 + 1 = 2. A
                // selected element that is not an attribute of this tag step gives indexOf -1, so
                // the paste lands at index 0.
                index = this.tagStep.getAttributes().indexOf(target) + 1; // paste after the selection
            } 
            
            // Ensure no duplicates of pasted and existing attributes
            for (final TagStepAttributeObservable attr : attrs) {
                // Names are collected from the current attributes plus the other pasted ones,
                // leaving out only this attribute. Because the loop renames in order, a later
                // attribute is checked against names already changed earlier in the loop.
                List<String> attrNames = 
                        IterableExtensions.<String>toList(IterableExtensions.<TagStepAttributeObservable, String>map(
                                IterableExtensions.<TagStepAttributeObservable>filter(
                                        Iterables.<TagStepAttributeObservable>concat(
                                                tagStep.getAttributes(),
                                                attrs),
                                        new Functions.Function1<TagStepAttributeObservable, Boolean>() {
                                            @Override
                                            public Boolean apply(TagStepAttributeObservable it) {
                                                return Boolean.valueOf(it != attr);
                                            }
                                        }),
                                new Functions.Function1<TagStepAttributeObservable, String>() {
                                    @Override
                                    public String apply(final TagStepAttributeObservable it) {
                                        return it.getName();
                                    }
                                })
                        );
                final String attrName = GloopUtil.generateUniqueStringName(attrNames, attr.getName());
                attr.setName(attrName);
            }
            
            // Add the attributes
            undoManager.execute(GloopTemplateOperationFactory.createAddAttributes(tagStep, attrs, index));
         }
         cb.dispose();
         IStructuredSelection result;
         // An empty parsed list still returns a selection of that empty list; a clipboard offering
         // neither format returns EMPTY.
         if (attrs != null) {
             result = new StructuredSelection(attrs);
         } else {
             result = StructuredSelection.EMPTY;
         }
         return result;
     }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ArrayList<TagStepAttributeObservable> parseText(final String text) {
        final ArrayList<TagStepAttributeObservable> attrs = CollectionLiterals.<TagStepAttributeObservable>newArrayList();
        // The lookbehind stops a value that starts with whitespace, as in a=" x", from being split
        // at its opening quote.
        final String[] pairs = text.split("(?<!\\=)\"\\s");
        for (final String pair : pairs) {
            final String[] tokens = pair.split("=");
            int _length = tokens.length;
            boolean _equals = (_length == 2);
            // A piece with no =, an empty value such as a=, or an = inside the value gives other
            // than two tokens and is dropped. Empty text therefore yields an empty list.
            if (_equals) {
                String value = tokens[1];
                boolean _startsWith = value.startsWith("\"");
                if (_startsWith) {
                    value = value.subSequence(1, value.length()).toString();
                }
                boolean _endsWith = value.endsWith("\"");
                if (_endsWith) {
                    int _length_1 = value.length();
                    int _minus = (_length_1 - 1);
                    value = value.subSequence(0, _minus).toString();
                }
                final String name = tokens[0].trim();
                AbstractTagStep.TagStepAttribute tagStepAttribute = new AbstractTagStep.TagStepAttribute(name, value);
                TagStepAttributeObservable observable = new TagStepAttributeObservable((AbstractTagStepObservable) this.tagStep, tagStepAttribute);
                attrs.add(observable);
            }
        }
        return attrs;
    }

    @Pure
    public AbstractTagStepObservable<?> getTagStep() {
        return tagStep;
    }

    public void setTagStep(final AbstractTagStepObservable<?> tagStep) {
        this.tagStep = tagStep;
    }

    @Pure
    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void setUndoManager(final UndoManager undoManager) {
        this.undoManager = undoManager;
    }
}
