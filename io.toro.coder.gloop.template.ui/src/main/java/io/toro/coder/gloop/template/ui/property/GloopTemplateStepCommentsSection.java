/*
 * Titles the comments section for template steps. Tag steps show their tag name and line number
 * with an XML icon, and invoke-template steps show "Invoke Template" and their line number with
 * the template icon. Other steps keep the titles and icons from StepCommentsSection. getTitle and
 * getTitleImage test the same two types in the same order.
 */
package io.toro.coder.gloop.template.ui.property;

import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.ui.serviceviewer.property.StepCommentsSection;
import io.toro.coder.ui.CoderUIPlugin;

import org.eclipse.swt.graphics.Image;
import org.eclipse.xtend2.lib.StringConcatenation;

@SuppressWarnings("all")
public class GloopTemplateStepCommentsSection extends StepCommentsSection {
	/**
	 * Return a descriptive title for the given property
	 */
	@Override
	protected String getTitle(final StepObservable<?> property) {
		String _switchResult = null;
		final StepObservable<?> _switchValue = property;
		boolean _matched = false;
		if (_switchValue instanceof AbstractTagStepObservable) {
			_matched = true;
			StringConcatenation _builder = new StringConcatenation();
			String _tagName = ((AbstractTagStepObservable)property).getTagName();
			_builder.append(_tagName);
			_builder.append(":");
			int _lineNumber = ((AbstractTagStepObservable)property).getLineNumber();
			_builder.append(_lineNumber);
			_switchResult = _builder.toString();
		}
		if (!_matched) {
			if (_switchValue instanceof InvokeTemplateStepObservable) {
				_matched = true;
				int _lineNumber_1 = ((InvokeTemplateStepObservable) property).getLineNumber();
				return ("Invoke Template:" + Integer.valueOf(_lineNumber_1));
			}
		}
		if (!_matched) {
			_switchResult = super.getTitle(property);
		}
		return _switchResult;
	}

	/**
	 * Return a relevant icon for the given property
	 */
	@Override
	protected Image getTitleImage(final StepObservable<?> property) {
		Image _switchResult = null;
		final StepObservable<?> _switchValue = property;
		boolean _matched = false;
		// Every kind of tag step shares the "xml" image, whatever its tag name.
		if (_switchValue instanceof AbstractTagStepObservable) {
			_matched = true;
			_switchResult = CoderUIPlugin.getImage("xml");
		}
		if (!_matched) {
			if (_switchValue instanceof InvokeTemplateStepObservable) {
				_matched = true;
				return CoderUIPlugin.getImage("gloop_template");
			}
		}
		if (!_matched) {
			// Steps of neither template type, and null, keep the icon chosen by
			// StepCommentsSection.
			_switchResult = super.getTitleImage(property);
		}
		return _switchResult;
	}
}
