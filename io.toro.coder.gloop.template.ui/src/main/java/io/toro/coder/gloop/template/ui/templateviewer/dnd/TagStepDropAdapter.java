/*
 * Extends the step drop handling of the template viewer so that dropped ".gtpl" files become
 * invoke-template steps. support registers the adapter on the viewer for local selection
 * transfers. performDrop sends a selection whose first element is a ".gtpl" file to the template
 * path and leaves every other drop to StepDropAdapter. The template path turns each file into a
 * namespace, resolves it into a template through the viewer's resolver, and wraps each resolved
 * template in an observable step before handing the list to performStepDrop.
 */
package io.toro.coder.gloop.template.ui.templateviewer.dnd;

import com.google.common.base.Objects;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.gloop.ui.serviceviewer.dnd.StepDropAdapter;
import io.toro.gloop.exception.GloopException;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.GloopTemplateResolver;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class TagStepDropAdapter extends StepDropAdapter {

    /**
     * Accepts copy, move, link and default drops, but only as LocalSelectionTransfer data, which
     * is what performDrop expects to receive.
     */
    public static void support(GloopTemplateViewer templateViewer) {
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        Transfer[] transferTypes = new Transfer[] { transfer };
        templateViewer.getViewer().addDropSupport(
                DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT,
                transferTypes,
                new TagStepDropAdapter(templateViewer));
    }

    /**
     * Kept alongside the superclass reference so the template path can reach the viewer's
     * GloopResolver.
     */
    private GloopTemplateViewer templateViewer;

    public TagStepDropAdapter(GloopTemplateViewer templateViewer) {
        super(templateViewer);
        this.templateViewer = templateViewer;
    }

    /**
     * Only the first element decides the route; in a mixed selection, the non-template elements
     * are later dropped by the filters in performTemplateFileDrop instead of going to the
     * superclass.
     */
    @Override
    public boolean performDrop(Object data) {
        if (data instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) data;
            if (selection.getFirstElement() instanceof IFile
                    && Objects.equal("gtpl",
                            ((IFile) selection.getFirstElement()).getFileExtension())) {

                return performTemplateFileDrop(selection);
            }
        }
        return super.performDrop(data);
    }

    /**
     * Each stage works lazily, and toList forces them all at once. Elements that are not IFiles,
     * files without the "gtpl" extension, and namespaces that fail to resolve are all skipped
     * silently, so the steps list can be shorter than the selection or empty.
     */
    private boolean performTemplateFileDrop(IStructuredSelection data) {

        List<?> files = data.toList();
        Function1<Object, Boolean> isFile = it -> it instanceof IFile;
        Function1<Object, IFile> toFile = it -> (IFile)it;
        Function1<IFile, Boolean> isTemplateFile = file -> Objects.equal("gtpl", file.getFileExtension());
        Function1<IFile, String> namespaceOf = file -> CoderResourceUtil.getNamespace(file);
        Function1<String, GloopTemplate> resolve = name -> resolveTemplate(name);
        Function1<GloopTemplate, Boolean> isResolved = template -> template != null;
        Function1<GloopTemplate, StepObservable<?>> toStep = template -> makeInvokeTemplateStep(template);

        List<StepObservable<?>> steps = IterableExtensions.toList(
            IterableExtensions.map(
                IterableExtensions.filter(
                    IterableExtensions.map(
                        IterableExtensions.map(
                            IterableExtensions.filter(
                                IterableExtensions.map(
                                    IterableExtensions.filter(files, isFile),
                                    toFile),
                                isTemplateFile),
                            namespaceOf),
                        resolve),
                    isResolved),
                toStep));

        return performStepDrop(steps, false);
    }

    /**
     * The viewer's resolver is cast to GloopTemplateResolver. A GloopException yields null, which
     * the isResolved filter removes; any other Throwable is rethrown unchecked through
     * sneakyThrow.
     */
    private GloopTemplate resolveTemplate(String name) {
        GloopResolver gloopResolver = templateViewer.getGloopResolver();
        GloopTemplateResolver resolver = (GloopTemplateResolver)gloopResolver;
        try {
            return  resolver.resolveTemplate(name);
        } catch (Throwable t) {
            if (t instanceof GloopException) {
                return null;
            } else {
                throw Exceptions.sneakyThrow(t);
            }
        }
    }

    /**
     * The step is named after the template and copies its input model, output model and comments
     * before being wrapped as an observable, with null passed as the factory's second argument.
     */
    private StepObservable<?> makeInvokeTemplateStep(GloopTemplate template) {
        String name = template.getName();
        InvokeTemplateStep invokeTemplateStep = new InvokeTemplateStep(name);
        Procedure1<InvokeTemplateStep> configure = it -> {
            it.setInputModel(template.getInput());
            it.setOutputModel(template.getOutput());
            it.setOriginalComments(template.getComments());
        };
        InvokeTemplateStep invokeTemplate =     ObjectExtensions.operator_doubleArrow(
                invokeTemplateStep,
                configure) ;
        return GloopObservableFactory.make(
                templateViewer.getGloopResolver(), null, invokeTemplate);
    }
}
