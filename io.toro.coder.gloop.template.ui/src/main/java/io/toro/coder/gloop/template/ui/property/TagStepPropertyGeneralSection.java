/*
 * Customizes the general property section for template steps. Its property source is a
 * TagStepPropertySource, and its title label uses the same text and icons as
 * GloopTemplateStepCommentsSection: "tagName:line" with the xml image for tag steps, and "Invoke
 * Template:line" with the template image for invoke-template steps. Other steps use the inherited
 * title.
 */
package io.toro.coder.gloop.template.ui.property;

import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.InvokeTemplateStepObservable;
import io.toro.coder.gloop.ui.property.GloopPropertySource;
import io.toro.coder.gloop.ui.serviceviewer.property.StepGeneralSection;
import io.toro.coder.ui.CoderUIPlugin;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xtend2.lib.StringConcatenation;

@SuppressWarnings("all")
public class TagStepPropertyGeneralSection extends StepGeneralSection {
	/**
	 * A new source is returned on each call. It adds content and evaluate-content rows when the
	 * step is a container tag.
	 */
	protected GloopPropertySource<StepObservable<?>> makePropertySource() {
		return new TagStepPropertySource();
	}

	/**
	 * Shows the tag name or "Invoke Template" with the line number as the title
	 */
	@Override
	protected void setTitle(final CLabel titleLbl, final StepObservable<?> property) {
		boolean _matched = false;
		if (property instanceof AbstractTagStepObservable) {
			_matched = true;
			StringConcatenation _builder = new StringConcatenation();
			String _tagName = ((AbstractTagStepObservable)property).getTagName();
			_builder.append(_tagName);
			_builder.append(":");
			int _lineNumber = ((AbstractTagStepObservable)property).getLineNumber();
			_builder.append(_lineNumber);
			String _string = _builder.toString();
			titleLbl.setText(_string);
			Image _image = CoderUIPlugin.getImage("xml");
			titleLbl.setImage(_image);
		}
		if (!_matched) {
			if (property instanceof InvokeTemplateStepObservable) {
				_matched=true;
				int _lineNumber_1 = ((InvokeTemplateStepObservable)property).getLineNumber();
				String _plus = ("Invoke Template:" + Integer.valueOf(_lineNumber_1));
				titleLbl.setText(_plus);
				Image _image_1 = CoderUIPlugin.getImage("gloop_template");
				titleLbl.setImage(_image_1);
			}
		}
		if (!_matched) {
			// Steps of neither template type, and null, are titled by StepGeneralSection.
			super.setTitle(titleLbl, property);
		}
	}
}
