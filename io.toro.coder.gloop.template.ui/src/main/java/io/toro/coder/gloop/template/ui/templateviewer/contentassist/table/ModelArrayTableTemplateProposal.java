/*
 * Offers a content-assist template that inserts a "table" tag step and fills it from a chosen
 * model array, over two rounds of assist. apply inserts an empty table step and stores it in
 * tableStep. The first call to next moves from INIT to SELECT_MODEL_ARRAY and returns a provider
 * listing only model arrays. The second call resolves the picked array path against the table's
 * context, and makeTable appends a header row and an iterate step holding a body row. apply must
 * therefore run before that second call, because the table-building path reads tableStep.
 */
package io.toro.coder.gloop.template.ui.templateviewer.contentassist.table;

import com.google.common.base.Objects;

import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.GloopPropertyObservable;
import io.toro.coder.gloop.core.model.InvokeableContextObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.IterateStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.builder.step.IterateStepBuilder;
import io.toro.coder.gloop.core.operation.GloopOperationFactory;
import io.toro.coder.gloop.core.util.GloopContextUtil;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepBuilder;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.GloopServiceContentProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.iterate.ArrayContentProposal;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.iterate.ArrayContentProposalProvider;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentProposal;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.template.TemplateProposal;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.iterate.IterateStep;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class ModelArrayTableTemplateProposal extends GloopServiceContentProposal
        implements TemplateProposal {

    public ModelArrayTableTemplateProposal(GloopResolver gloopResolver, int priority) {
        super(
                "table from model array",
                CoderUIPlugin.getImage("properties"),
                "Creates a table generated from a model array",
                "table from model array tfma",
                "stepTemplate",
                priority,
                "table from model array");

        this.gloopResolver = gloopResolver;
    }

    /**
     * Phases of the proposal; next is the only method that changes currentStep, and it only moves
     * forward from INIT to SELECT_MODEL_ARRAY.
     */
    public enum Step {
        INIT,
        SELECT_MODEL_ARRAY,
    }
    private Step currentStep = Step.INIT;

    private GloopResolver gloopResolver;
    /**
     * Set by apply and null before it, in which case getSelection returns null;
     * makeTableForModelArrayPath also relies on it being set.
     */
    private ContainerTagStepObservable tableStep;

    /**
     * Builds a "table" tag whose parent is targetParent and inserts it through the undo manager at
     * targetIndex, so the insertion can be undone; the new table becomes the selection.
     */
    @Override
    protected ISelection apply(
            UndoManager undoManager, InvokeableObservable<?> targetParent, int targetIndex) {

        Procedure1<TagStepBuilder> configure = builder -> builder.parent(targetParent);
        tableStep = (ContainerTagStepObservable) TagStepBuilder
                .newTag("table", configure).build();
        undoManager.execute(
                GloopOperationFactory.createAddStep(targetParent, tableStep, targetIndex));

        return new StructuredSelection(tableStep);
    }

    @Override
    public String getMessage() {
        String result = null;
        // currentStep starts as INIT, so this guard only matters if the field is ever set to null;
        // the message is then null.
        if (currentStep == null) {
            return result;
        }
        switch (currentStep) {
        case INIT:
            result = "";
            break;
        case SELECT_MODEL_ARRAY:
            result = "Choose a model array";
            break;
        }
        return result;
    }

    /**
     * Once the model array has been chosen, the table holds the header row at index 0 and the
     * iterate step at index 1, as appended by makeTable, so getStep(1).getStep(0) is the body "tr"
     * row; until then the table itself stays selected.
     */
    @Override
    public ISelection getSelection(ContentAssistContext contentAssistContext) {
        StructuredSelection selection = null;
        if (tableStep != null) {
            selection = null;
            if (Objects.equal(currentStep, Step.SELECT_MODEL_ARRAY)
                    && !tableStep.getSteps().isEmpty()) {
                StepObservable<?> step = ((IterateStepObservable) tableStep.getStep(1)).getStep(0);
                selection = new StructuredSelection(step);
            } else {
                selection = new StructuredSelection(tableStep);
            }
        } else {
            selection = null;
        }
        return selection;
    }

    /**
     * Drives the two rounds: INIT returns the array picker, and SELECT_MODEL_ARRAY builds the
     * table and returns no further providers.
     */
    @Override
    public Set<ContentProposalProvider> next(ContentAssistContext contentAssistContext,
            Set<ContentProposalProvider> proposalProviders, ContentProposal proposal) {

        Set<ContentProposalProvider> result = null;
        if (currentStep == null) {
            return Collections.emptySet();
        }
        switch (currentStep) {
        case INIT:
            this.currentStep = Step.SELECT_MODEL_ARRAY;
            ArrayContentProposalProvider provider = new ArrayContentProposalProvider(gloopResolver,
                    true);
            Procedure1<ArrayContentProposalProvider> configure = it -> {
                // Only arrays whose objects are models are listed, and includeNone(false) removes
                // the empty choice from the picker.
                Predicate<GloopObjectObservable<?>> isModel = object -> object instanceof GloopModelObservable;
                it.setArrayFilter(isModel);
                it.setIncludeNone(false);
            };
            ArrayContentProposalProvider arrayProvider = ObjectExtensions.operator_doubleArrow(
                    provider,
                    configure);

            return Collections.singleton(arrayProvider);
        case SELECT_MODEL_ARRAY:
            // A proposal that is not an ArrayContentProposal, or whose path is null or empty,
            // falls through to the break, so result stays null and nothing is built.
            if (proposal instanceof ArrayContentProposal
                    && ((ArrayContentProposal) proposal).getPath() != null
                    && ((ArrayContentProposal) proposal).getPath().length > 0) {

                makeTableForModelArrayPath(contentAssistContext, proposal);
                return Collections.emptySet();
            }
            break;
        default:
            result = Collections.emptySet();
            break;
        }

        return result;
    }

    /**
     * Uses the first context returned for tableStep and looks the proposal's path up from index 0;
     * the table is only filled when the object found is a model, and an unresolved path or a
     * non-model object leaves it unchanged.
     */
    private void makeTableForModelArrayPath(ContentAssistContext contentAssistContext,
            ContentProposal proposal) {
        InvokeableContextObservable context = GloopContextUtil
                .getContextForStep(gloopResolver, tableStep, false)[0];

        Predicate<GloopObjectObservable<?>> isModel = it -> it instanceof GloopModelObservable;
        Consumer<GloopObjectObservable<?>> addTable = it -> makeTable(tableStep,
                (GloopModelObservable) it, contentAssistContext.getUndoManager());

        GloopContextUtil
                .findGloopObject(gloopResolver, context, ((ArrayContentProposal) proposal).getPath(), 0)
                .filter(isModel)
                .ifPresent(addTable);
    }

    /**
     * The header row gets one "th" per child property of the model array and the body row one "td"
     * per property; both rows read the same children list, so their columns line up.
     */
    void makeTable(ContainerTagStepObservable tableStep, GloopModelObservable modelArray,
            UndoManager undoManager) {

        Procedure1<TagStepBuilder> headerConfig = it -> {
            List<GloopPropertyObservable> children = GloopUtil.getChildrenList(modelArray);
            for (GloopPropertyObservable property : children) {

                Procedure1<TagStepBuilder> cellConfig = cell -> cell
                        .content(getColumnName(property));

                it.newChildTag("th", cellConfig);
            }
        };
        ContainerTagStepObservable headerStep = (ContainerTagStepObservable) TagStepBuilder
                .newTag("tr", headerConfig).build();

        Procedure1<TagStepBuilder> bodyConfig = it -> {
            List<GloopPropertyObservable> children = GloopUtil.getChildrenList(modelArray);
            for (GloopPropertyObservable property : children) {

                // Each body cell pairs the property's path, taken with getPath(false), with
                // "$tagContent".
                Procedure1<TagStepBuilder> cellConfig = cell -> cell
                        .line(property.getPath(false), "$tagContent");

                it.newChildTag("td", cellConfig);
            }

        };
        // The iterate step takes the model array's path as input and repeats the body "tr" for
        // each element.
        IterateStepObservable<IterateStep> iterateStep = (IterateStepObservable)IterateStepBuilder.newIterate()
                .input(modelArray.getPath(false))
                .step(TagStepBuilder.newTag("tr", bodyConfig))
                .build();

        // Both additions run as one "Add Steps" batch, so one undo removes them together; -1
        // appends, which puts the header at index 0 and the iterate step at index 1 as
        // getSelection expects.
        BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder("Add Steps");
        opBuilder.addOperation(GloopOperationFactory.createAddStep(tableStep, headerStep, -1));
        opBuilder.addOperation(GloopOperationFactory.createAddStep(tableStep, iterateStep, -1));
        undoManager.execute(opBuilder.build());
    }

    // Turns an alias such as "first_name" or "firstName" into separate capitalized words
    private String getColumnName(GloopObjectObservable<?> gloopObject) {
        String name = gloopObject.getAlias();
        name = IterableExtensions.join(
                (Iterable<?>) Conversions.doWrapArray(
                        StringUtils.capitalize(name.replace("_", " ")).split("(?=\\p{Lu})")),
                " ");

        return name;
    }
}
