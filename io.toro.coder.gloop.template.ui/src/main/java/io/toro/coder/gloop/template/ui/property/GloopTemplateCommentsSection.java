/*
 * Gives the comments property section a template icon in its title when the selected service is a
 * GloopTemplateObservable, and otherwise keeps the inherited Gloop service icon.
 */
package io.toro.coder.gloop.template.ui.property;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.ui.serviceviewer.property.GloopServiceCommentsSection;
import io.toro.coder.ui.CoderUIPlugin;

import org.eclipse.swt.graphics.Image;

@SuppressWarnings("all")
public class GloopTemplateCommentsSection extends GloopServiceCommentsSection {
	/**
	 * Return the image needed for the section title
	 */
	@Override
	protected Image getTitleImage(final AbstractGloopServiceObservable<?> gloopService) {
		Image _switchResult = null;
		final AbstractGloopServiceObservable<?> _switchValue = gloopService;
		boolean _matched = false;
		// Template observables get the "gloop_template" image. Every other service type, and null,
		// falls through to the superclass.
		if (_switchValue instanceof GloopTemplateObservable) {
			_matched = true;
			_switchResult = CoderUIPlugin.getImage("gloop_template");
		}
		if (!_matched) {
			_switchResult = super.getTitleImage(gloopService);
		}
		return _switchResult;
	}
}
