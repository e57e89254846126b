/*
 * Extends the invokeable context factory so that template tag steps get their own mapper contexts,
 * icons, labels and change events, while every other target is handled by the superclass.
 * makeContext, getImage and getName test targets in a fixed order, unwrap a TagStepMapAdapter to
 * its tag step, and fall back to super when nothing matches. The template field mirrors the
 * service the superclass holds and is reassigned whenever that service changes. Attribute edits
 * are re-fired as changes of the owning tag step, so listeners see one event shape.
 */
package io.toro.coder.gloop.template.ui.editor;

import com.google.common.base.Objects;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeableContextObservable;
import io.toro.coder.gloop.core.util.GloopContextUtil;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.model.TagStepMapAdapter;
import io.toro.coder.gloop.ui.serviceviewer.InvokeableGloopContextFactory;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObjectNameSetter;
import io.toro.gloop.object.property.GloopString;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import org.eclipse.swt.graphics.Image;
import org.eclipse.xtend2.lib.StringConcatenation;

public class TemplateContextFactory extends InvokeableGloopContextFactory {

	private GloopTemplateObservable template;
	
	public TemplateContextFactory(GloopResolver gloopResolver, GloopTemplateObservable template) {
		super(gloopResolver, template);		
		this.template = template;
	}
	
	@Override
	public void setGloopService(GloopServiceObservable gloopService) {
		super.setGloopService(gloopService);
		// The cast keeps the template field in step with the superclass's service; passing a
		// service that is not a template throws ClassCastException.
		this.template = (GloopTemplateObservable)gloopService;
	}
	
	@Override
	public GloopModelObservable[] makeContext(Object target) {
		GloopModelObservable[] result = null;
		boolean matched = false;

		if (target instanceof AbstractTagStepObservable) {
			matched = true;
			result = makeTagStepContext((AbstractTagStepObservable<?>) target);
		}

		// A map adapter is unwrapped to its tag step, so both kinds of target get the same
		// context.
		if (!matched && target instanceof TagStepMapAdapter) {
			matched = true;
			result = makeTagStepContext(TagStepMapAdapter.class.cast(target).getTagStep());
		}

		if (!matched) {
			result = super.makeContext(target);
		}

		return result;
	}
	
	@Override
	public Image getImage(Object target) {
		Image result = null;
		boolean matched = false;

		if (target instanceof AbstractTagStepObservable) {
			matched = true;
		}

		if (!matched && target instanceof TagStepMapAdapter) {
			matched = true;
		}

		// Tag steps and their adapters share the xml icon; invoke-template steps get the template
		// icon, and everything else falls through to super.
		if (matched) {
			result = CoderUIPlugin.getImage("xml");
		}
		
		if (!matched && target instanceof InvokeTemplateStepObservable) {
			matched = true;
			result = CoderUIPlugin.getImage("gloop_template");
		}

		if (!matched) {
			result = super.getImage(target);
		}

		return result;
	}	

	@Override
	public String getName(Object target) {
		String result = null;
		boolean matched = false;

		if (target instanceof AbstractTagStepObservable) {
			matched = true;
			StringConcatenation builder = new StringConcatenation();
			builder.append(((AbstractTagStepObservable<?>) target).getTagName());
			builder.append(": ");
			builder.append(Integer.valueOf(((AbstractTagStepObservable<?>) target).getLineNumber()));
			result = builder.toString();
		}

		if (!matched && target instanceof TagStepMapAdapter) {
			matched = true;
			result = getName(((TagStepMapAdapter) target).getTagStep());
		}

		if (!matched && target instanceof InvokeTemplateStepObservable) {
			matched = true;
			StringConcatenation builder = new StringConcatenation();
			builder.append(((InvokeTemplateStep) ((InvokeTemplateStepObservable) target).getStep()).getTemplateName());
			builder.append(": ");
			builder.append(Integer.valueOf(
					((InvokeTemplateStep) ((InvokeTemplateStepObservable) target).getStep()).getLineNumber()));
			result = builder.toString();
		}
		
		if (!matched) {
			result = super.getName(target);
		}

		return result;
	}	
	
	@Override
	protected void gloopServiceChanged(ModelPropertyChangeEvent e) {		
		// Listeners get a change whose source is the tag step and whose property is "attributes",
		// with the attribute's old and new values carried over, matching the direct case below.
		if (e.getSource() instanceof TagStepAttributeObservable) {
			// strip the attribute observable and create an event for the parent
			
			AbstractTagStepObservable<?> tagStep = 
					TagStepAttributeObservable.class.cast(e.getSource()).getTagStep();
			Object oldValue = e.getOldValue();
			Object newValue = e.getNewValue();
			
			ModelPropertyChangeEvent changeEvent = 
					new ModelPropertyChangeEvent(tagStep, "attributes", oldValue, newValue);
			
			fireContextChanged(changeEvent);
			
		} else if (e.getSource() instanceof AbstractTagStepObservable 
				&& Objects.equal(
						e.getSourcePropertyName(), 
						"attributes")) {
			fireContextChanged(e);
		} else {
			super.gloopServiceChanged(e);
		}
	}
	
	/**
	 * Starts from the shared step context. Without special properties, the second slot is replaced
	 * by a read-only model listing $tagContent and one string per attribute. For example,
	 * attributes href="a" and id="b" give the children $tagContent, href defaulting to "a", and id
	 * defaulting to "b". This writes index 1, so it relies on the util returning at least two
	 * elements.
	 */
	private InvokeableContextObservable[] makeTagStepContext(AbstractTagStepObservable<?> tagStep) {
		InvokeableContextObservable[] context = GloopContextUtil.getContextForStep(
				gloopResolver,
				tagStep, 
				includeSpecialProperties);	
		
		if (!includeSpecialProperties) {
			GloopModel outputModel = new GloopModel("output");
			GloopString tagContent = new GloopString("$tagContent");
			outputModel.addChild(tagContent);
			
			tagStep.getAttributes().forEach((TagStepAttributeObservable attr) -> {
				GloopString attribute = new GloopString(attr.getName());
				GloopObjectNameSetter.setRawName(attribute, attr.getName());
				attribute.setDefaultValue(attr.getValue());
				
				outputModel.addChild(attribute);				
			});
			
			final InvokeableContextObservable c = 
					GloopObservableFactory.makeInvokeableContext(gloopResolver, tagStep, outputModel);
			
			context[1] = c;
			c.setReadOnly(true);
		}
		
		return context;
	}
}
