/*
 * Supplies tree content for the template viewer, in which only container tag steps have children.
 * The roots are the children of the input, so the input must itself be a container tag step for
 * anything to show. Children are the tag's content lines followed by its maplines sorted by
 * priority. The showMaplines flag only changes hasChildren, which getChildren checks first.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import com.google.common.collect.Iterables;

import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

public class TemplateStepContentProvider implements ITreeContentProvider {

    @Accessors
    private boolean showMaplines;

    @Override
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // Calling hasChildren first means a container that reports no children, such as one with a
        // single content line, no attributes and hidden maplines, returns an empty array.
        if (parentElement instanceof ContainerTagStepObservable && hasChildren(parentElement)) {
            ContainerTagStepObservable tagStep = (ContainerTagStepObservable) parentElement;
            // sortBy orders the maplines by ascending priority.
            List<MaplineStepObservable<?>> lines = IterableExtensions.sortBy(tagStep.getLines(), (MaplineStepObservable<?> it) -> {
                return it.getPriority();
            });
            // With at most one content line, at least one mapline and no attributes, only the
            // maplines are returned. The single line is then shown inline by the label provider.
            if (tagStep.getContentLines().size() <= 1) {
                if (!lines.isEmpty()) {
                    if (tagStep.getAttributes().isEmpty()) {
                        return (Object[]) Conversions.unwrapArray(lines, Object.class);
                    }
                }
            }
            List<ContainerTagStepObservable.ContainerTagStepContentLine> _contentLines = tagStep.getContentLines();
            // Otherwise content lines come first: three content lines and two maplines give five
            // children, lines before maplines.
            return (Object[]) Conversions.unwrapArray(Iterables.concat(_contentLines, lines), Object.class);
        }
        return (Object[]) Conversions.unwrapArray(Collections.emptyList(), Object.class);
    }

    @Override
    public Object getParent(Object element) {
        // Only content lines report a parent, their owning tag; every other element returns null.
        if ((element instanceof ContainerTagStepObservable.ContainerTagStepContentLine)) {
            return ((ContainerTagStepObservable.ContainerTagStepContentLine) element).getOwner();
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if ((element instanceof ContainerTagStepObservable)) {
            if (((ContainerTagStepObservable) element).getContentLines().size() > 1) {
                return true;
            }
            if (this.showMaplines && !((ContainerTagStepObservable<?>) element).getLines().isEmpty()) {
                return true;
            }
            // A single content line is only shown as a child when the tag also has attributes
            if (!((ContainerTagStepObservable<?>) element).getContentLines().isEmpty() &&
                    !((ContainerTagStepObservable<?>) element).getAttributes().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Pure
    public boolean isShowMaplines() {
        return this.showMaplines;
    }

    public void setShowMaplines(final boolean showMaplines) {
        this.showMaplines = showMaplines;
    }

}
