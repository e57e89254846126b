/*
 * Handles a command that reloads template metadata for the selected invoke-template steps and
 * rebuilds each step's input and output models from it. Only invoke-template steps in the
 * selection are used, and the file of the active part supplies the project name, package name and
 * template resolver. A job built with CoderUIJobBuilder runs synchronously and maps each selected
 * step to a reloaded step, looking up a "/<project>/<package>/code/<template path>.gtpl" file
 * through the metadata cache. Once the job returns, each non-null result is applied to the
 * selected step at the same index, and that step's new models are marked read-only.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import com.google.common.collect.Iterables;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.template.core.CoderTemplateResolver;
import io.toro.coder.gloop.template.core.TemplateUtil;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.template.ui.GloopTemplateMessages;
import io.toro.coder.gloop.ui.handlers.GloopHandlerUtil;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.messages.Messages;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.List;
import java.util.function.Function;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class RefreshInvokeTemplateStepHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Selected steps of other types are dropped, and the order of this list is the index that
        // results are later matched against.
        List<InvokeTemplateStepObservable> selection = IterableExtensions.toList(Iterables
                .filter(GloopHandlerUtil.getSelectedSteps(event), InvokeTemplateStepObservable.class));
        // With no invoke-template step selected there is nothing to refresh, and the handler
        // returns null like every other path.
        if (selection.isEmpty()) {
            return null;
        }
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if (part == null) {
            return null;
        }
        // The part may not adapt to a file, so the file can be null here; it is checked together
        // with the resolver and cache below.
        IFile file = part.getAdapter(IFile.class);
        CoderTemplateResolver resolver = CoderTemplateResolver.from(file);
        GloopTemplateMetadataCache cache = CoderServiceUtil.getBundleService(GloopTemplateMetadataCache.class);
        // If any of the three is missing, nothing is refreshed. The file gives the names used in
        // the path, the cache gives the metadata and the resolver builds the new models.
        if (resolver != null && file != null && cache != null) {
            // The project name is the first segment of each template path built below.
            String instanceName = file.getProject().getName();
            String packageName = CoderResourceUtil.getIntegratePackageName(file.getFullPath());
            // Reloads the template metadata of each selected step until the job is cancelled
            Functions.Function1<IProgressMonitor, List<InvokeTemplateStep>> _function = (IProgressMonitor monitor) -> {
                List<InvokeTemplateStep> steps = null;
                // The work total is one unit per selected step, matched by the single worked(1)
                // call per step.
                SubMonitor subMonitor = SubMonitor.convert(monitor, selection.size());
                // Used by takeWhile, so this is checked before each step. After a cancel, the
                // remaining steps are skipped, and the result list is a shorter prefix that still
                // lines up with the selection's indexes.
                final Functions.Function1<InvokeTemplateStepObservable, Boolean> _function_1 = (InvokeTemplateStepObservable it) -> {
                    boolean _isCanceled = subMonitor.isCanceled();
                    return Boolean.valueOf((!_isCanceled));
                };
                final Functions.Function1<InvokeTemplateStepObservable, InvokeTemplateStep> _function_2 = (InvokeTemplateStepObservable step) -> {
                    try {
                        InvokeTemplateStep _xblockexpression = null;
                        {
                            StringConcatenation _builder = new StringConcatenation();
                            _builder.append("/");
                            _builder.append(instanceName);
                            _builder.append("/");
                            _builder.append(packageName);
                            _builder.append("/code/");
                            // The dotted template name becomes a folder path, for example
                            // "a.b.Greeting" becomes "a/b/Greeting".
                            final String templateFile = ((InvokeTemplateStep) step.getStep()).getTemplateName().replace(".", "/");
                            _builder.append(templateFile);
                            _builder.append(".");
                            _builder.append("gtpl");
                            // For project "dev", package "shop" and template "a.b.Greeting", the
                            // path is "/dev/shop/code/a/b/Greeting.gtpl".
                            final String path = _builder.toString();
                            subMonitor.subTask(Messages.refreshing(path));
                            // Adds a half-second pause per step, so refreshing n steps takes at
                            // least n times 0.5 seconds. An interrupt here throws
                            // InterruptedException, which the catch below rethrows.
                            Thread.sleep(500l);
                            final Function<IFile, GloopServiceMetadata> _function_3 = (IFile it) -> {
                                return cache.getGloopTemplateMetadata(it);
                            };
                            final Function<GloopServiceMetadata, InvokeTemplateStep> _function_4 = (GloopServiceMetadata it) -> {
                                return TemplateUtil.convertToInvokeTemplateStep(it);
                            };
                            // Null when the file is not found or has no metadata. Such steps stay
                            // in the list as null, so it keeps the selection's indexes.
                            final InvokeTemplateStep refreshedStep = CoderResourceUtil.findFile(path).<GloopServiceMetadata>map(_function_3)
                                    .<InvokeTemplateStep>map(_function_4)
                                    .orElse(null);
                            subMonitor.worked(1);
                            _xblockexpression = refreshedStep;
                        }
                        return _xblockexpression;
                    } catch (Throwable _e) {
                        // Rethrows checked exceptions, such as one from Thread.sleep, unchanged
                        // out of the lambda without declaring them.
                        throw Exceptions.sneakyThrow(_e);
                    }
                };
                // takeWhile and map are lazy and only toList runs them, so the cancel check and
                // the reload alternate one step at a time.
                steps = IterableExtensions.<InvokeTemplateStep>toList(IterableExtensions.<InvokeTemplateStepObservable, InvokeTemplateStep>map(IterableExtensions.<InvokeTemplateStepObservable>takeWhile(selection, _function_1), _function_2));
                return steps;
            };
            // Replaces the input and output models of the selected step at the same index
            final Procedures.Procedure2<InvokeTemplateStep, Integer> _function_1 = (InvokeTemplateStep newStep, Integer i) -> {
                // i is the position in the reloaded list, which is the step's index in the
                // selection; a step whose template was not found is left as it is.
                if (newStep == null) {
                    return;
                }
                final InvokeTemplateStepObservable oldStep = selection.get((i).intValue());
                // A new context is built from the reloaded step's model but attached to the
                // existing observable, so the selected step object stays in place and only its
                // models change.
                oldStep.setInputModel(GloopObservableFactory.makeInvokeableContext(resolver, (InvokeableObservable) oldStep, newStep.getInputModel(false)));
                GloopModelObservable _inputModel = oldStep.getInputModel();
                // The replaced model is set read-only right after it is installed; the output
                // model below gets the same treatment.
                _inputModel.setReadOnly(true);
                oldStep.setOutputModel(GloopObservableFactory.makeInvokeableContext(resolver, (InvokeableObservable) oldStep,
                        newStep.getOutputModel(false)));
                GloopModelObservable _outputModel = oldStep.getOutputModel();
                _outputModel.setReadOnly(true);
            };
            // runSync returns only after the job finishes. Its result list is then applied here,
            // after the job, in the handler's own thread.
            IterableExtensions.<InvokeTemplateStep>forEach(CoderUIJobBuilder.createJob(GloopTemplateMessages.refreshingInvokeSteps())
                    .runSync(_function).getResult(), _function_1);
            return null;
        }
        return null;
    }

}
