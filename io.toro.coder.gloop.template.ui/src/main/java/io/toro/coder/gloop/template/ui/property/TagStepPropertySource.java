/*
 * Provides property sheet entries for template steps by wrapping a StepPropertySource. Value reads
 * and writes, along with resolver and undo-manager setup, go straight to the wrapped source. For
 * container tags, this class puts two descriptors in front of the step descriptors: a text area
 * for "content" and a boolean for "evaluateContent". setSource must be called before
 * getPropertyDescriptors, so that both this object and the wrapped source know the current step.
 */
package io.toro.coder.gloop.template.ui.property;

import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.ui.property.AbstractGloopPropertySource;
import io.toro.coder.gloop.ui.property.BooleanPropertyDescriptor;
import io.toro.coder.gloop.ui.property.TextAreaPropertyDescriptor;
import io.toro.coder.gloop.ui.serviceviewer.property.StepPropertySource;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.xtend.lib.annotations.Delegate;
import org.eclipse.xtext.xbase.lib.CollectionExtensions;
import org.eclipse.xtext.xbase.lib.Conversions;

@SuppressWarnings("all")
public class TagStepPropertySource extends AbstractGloopPropertySource<StepObservable<?>> {
	/**
	 * Built once in the constructor and reused for every step. The property sheet passes the id
	 * "content" back to the value methods, which forward it unchanged to the wrapped source.
	 */
	private TextAreaPropertyDescriptor contentDesc;

	/**
	 * Same lifetime as contentDesc. Its id "evaluateContent" is also passed through to the wrapped
	 * source for reads and writes.
	 */
	private BooleanPropertyDescriptor evaluateContentDesc;

	/**
	 * Every property-source call except getPropertyDescriptors and setSource is forwarded to this
	 * object.
	 */
	@Delegate
	private StepPropertySource delegate;

	public TagStepPropertySource() {
		StepPropertySource _stepPropertySource = new StepPropertySource();
		this.delegate = _stepPropertySource;
		TextAreaPropertyDescriptor _textAreaPropertyDescriptor = new TextAreaPropertyDescriptor(
				"content", "Content");
		this.contentDesc = _textAreaPropertyDescriptor;
		this.contentDesc.setToolTipText("The content of the tag.");
		BooleanPropertyDescriptor _booleanPropertyDescriptor = new BooleanPropertyDescriptor(
				"evaluateContent", "Evaluate Content");
		this.evaluateContentDesc = _booleanPropertyDescriptor;
		this.evaluateContentDesc.setToolTipText("If true the content of the tag will be evaluated as a Gloovy script that must return a string");
	}

	/**
	 * Container tags list the content descriptors ahead of the step descriptors.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		final IPropertyDescriptor[] descriptors = this.delegate.getPropertyDescriptors();
		// The field tested here is the one setSource assigns. For example, if the wrapped source
		// returns 3 descriptors, a container tag gets 5, with content first and evaluate content
		// second. Non-container steps get the wrapped array unchanged.
		if ((this.property instanceof ContainerTagStepObservable)) {
			final ArrayList<IPropertyDescriptor> list = new ArrayList<IPropertyDescriptor>();
			list.add(this.contentDesc);
			list.add(this.evaluateContentDesc);
			CollectionExtensions.<IPropertyDescriptor> addAll(list, descriptors);
			return ((IPropertyDescriptor[]) Conversions.unwrapArray(list,
					IPropertyDescriptor.class));
		}
		return descriptors;
	}

	@Override
	public void setSource(final StepObservable<?> property) {
		// The wrapped source is updated first, then the inherited field. Both are needed because
		// the descriptors come from the wrapped source while the container test reads the field.
		this.delegate.setSource(property);
		this.property = property;
	}

	public void setGloopResolver(final CoderGloopResolver gloopResolver) {
		// Only the wrapped source receives the resolver, because it handles every value read and
		// write.
		delegate.setGloopResolver(gloopResolver);
	}

	public void setUndoManager(final UndoManager undoManager) {
		// The undo manager also goes only to the wrapped source, which performs the edits made
		// through setPropertyValue.
		delegate.setUndoManager(undoManager);
	}

	/**
	 * @see IPropertySource#getEditableValue()
	 */
	public Object getEditableValue() {
		return delegate.getEditableValue();
	}

	/**
	 * @see IPropertySource#getPropertyValue(Object)
	 */
	public Object getPropertyValue(final Object id) {
		return delegate.getPropertyValue(id);
	}

	/**
	 * @see IPropertySource#isPropertySet(Object)
	 */
	public boolean isPropertySet(final Object id) {
		return delegate.isPropertySet(id);
	}

	/**
	 * @see IPropertySource#resetPropertyValue(Object)
	 */
	public void resetPropertyValue(final Object id) {
		delegate.resetPropertyValue(id);
	}

	/**
	 * @see IPropertySource#setPropertyValue(Object, Object)
	 */
	public void setPropertyValue(final Object id, final Object value) {
		// Writes are handled by the wrapped source, including those for the content and
		// evaluate-content ids.
		delegate.setPropertyValue(id, value);
	}
}
