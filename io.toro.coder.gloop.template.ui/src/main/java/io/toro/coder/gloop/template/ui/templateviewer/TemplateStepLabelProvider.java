/*
 * Builds labels for the template viewer on top of StepLabelProvider: an "xml" icon for tag steps,
 * a "gloop_template" icon for invoke-template steps, and string-colored text for content lines. A
 * tag step's body label is its tag name followed by each attribute. An attribute shows either its
 * quoted literal value or, when a mapline targets it, that mapline's expression or source. A
 * single content line is appended inline when the tag has no attributes. A change to an
 * attribute's name or value refreshes the label of the owning tag step.
 */
package io.toro.coder.gloop.template.ui.templateviewer;

import com.google.common.base.Objects;

import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.SetStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.ui.serviceviewer.StepLabelProvider;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.CoderStyler;
import io.toro.gloop.template.tag.AbstractTagStep;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class TemplateStepLabelProvider extends StepLabelProvider {

    public TemplateStepLabelProvider() {
        // Registers the property names handed to the superclass. "name" and "value" are attribute
        // properties, which shouldRefresh below redirects to the owning tag step.
        this.addProperty("tagName");
        this.addProperty("attributes");
        this.addProperty("content");
        this.addProperty("name");
        this.addProperty("value");
    }

    @Override
    public Image getImage(final Object element) {
        Image _xifexpression = null;
        // Every tag step, container or not, gets the "xml" image; other non-template steps keep
        // the superclass image.
        if ((element instanceof AbstractTagStepObservable)) {
            _xifexpression = CoderUIPlugin.getImage("xml");
        } else {
            Image _xifexpression_1 = null;
            if ((element instanceof InvokeTemplateStepObservable)) {
                _xifexpression_1 = CoderUIPlugin.getImage("gloop_template");
            } else {
                _xifexpression_1 = super.getImage(element);
            }
            _xifexpression = _xifexpression_1;
        }
        return _xifexpression;
    }

    @Override
    public StyledString getStyledText(final Object element) {
        StyledString _xifexpression = null;
        if ((element instanceof ContainerTagStepObservable.ContainerTagStepContentLine)) {
            // A content line is shown as its raw text in the string color, with no step prefix.
            final String line = ((ContainerTagStepObservable.ContainerTagStepContentLine) element).getLine();
            final StyledString.Styler styler = CoderStyler.getColorStyler(CoderUIPlugin.getColor("CODER_COLOR_STRING"));
            _xifexpression = new StyledString(line, styler);
        } else {
            _xifexpression = super.getStyledText(element);
        }
        return _xifexpression;
    }

    @Override
    protected void makeStepBodyLabel(final StyledString str, final StepObservable<?> step) {
        if ((step instanceof AbstractTagStepObservable)) {
            // For a "div" with class "x" and no mapline, the label reads: div class="x" (each
            // attribute is followed by a space).
            str.append(((AbstractTagStepObservable<?>) step).getTagName()).append(" ");
            final Consumer<AbstractTagStep.TagStepAttribute> _function = (AbstractTagStep.TagStepAttribute it) -> {
                str.append(it.getName()).append("=");
                // Mapline that targets this attribute, if any
                final Functions.Function1<MaplineStepObservable<?>, Boolean> _function_1 = (MaplineStepObservable<?> it_1) -> {
                    // An attribute counts as mapped when a mapline's target string equals its
                    // name.
                    String _string = it_1.getToString();
                    String _name = it.getName();
                    return Boolean.valueOf(Objects.equal(_string, _name));
                };
                final MaplineStepObservable<?> line = IterableExtensions.<MaplineStepObservable<?>>findFirst(((AbstractTagStepObservable<?>) step).getLines(), _function_1);
                if (line == null) {
                    String _value = it.getValue();
                    String _plus = ("\"" + _value);
                    String _plus_1 = (_plus + "\" ");
                    str.append(_plus_1,
                            CoderStyler.getColorStyler(CoderUIPlugin.getColor("CODER_COLOR_STRING")));
                } else {
                    // Set maplines show their expression, and evaluated ones are prefixed with a
                    // bullet in the evaluated-expression color.
                    if ((line instanceof SetStepObservable)) {
                        boolean _isEvaluate = ((SetStepObservable<?>) line).isEvaluate();
                        if (_isEvaluate) {
                            final StyledString.Styler styler = CoderStyler.getColorStyler(CoderUIPlugin.getColor("CODER_COLOR_EVALUATED_EXPRESSION"));
                            str.append("\u2022", styler);
                        }
                        this.makeExpressionLabel(line, str);
                        str.append(" ");
                    } else {
                        // Other maplines show an arrow and their source, such as href=→ source.
                        String _fromString = line.getFromString();
                        String _plus_2 = ("\u2192 " + _fromString);
                        str.append(_plus_2).append(" ");
                    }
                }
            };
            ((AbstractTagStep) ((AbstractTagStepObservable<?>) step).getStep()).getAttributes().forEach(_function);
            if ((step instanceof ContainerTagStepObservable)) {
                // Content is shown inline only for a container with non-null content, no
                // attributes and exactly one content line, the case in which the content provider
                // shows no separate line child.
                if (((ContainerTagStepObservable) step).getContent() != null && ((ContainerTagStepObservable<?>) step).getAttributes().isEmpty()) {
                    if (((ContainerTagStepObservable<?>) step).getContentLines().size() == 1) {
                        str.append(" ").append(((ContainerTagStepObservable<?>) step).getContent(), CoderStyler.getColorStyler(CoderUIPlugin.getColor("CODER_COLOR_STRING")));
                    }
                }
            }
        } else {
            super.makeStepBodyLabel(str, step);
        }
    }

    @Override
    public boolean shouldRefresh(final Object element, final String property) {
        // Attribute edits return false so the superclass refresh is skipped, and instead fire a
        // label change for the owning tag step, whose body label contains the attribute.
        if (((element instanceof TagStepAttributeObservable) && (Objects.equal(property, "name") || Objects.equal(property, "value")))) {
            final AbstractTagStepObservable<?> tagStep = ((TagStepAttributeObservable) element).getTagStep();
            final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, tagStep);
            this.fireLabelProviderChanged(event);
            return false;
        }
        return super.shouldRefresh(element, property);
    }
}
