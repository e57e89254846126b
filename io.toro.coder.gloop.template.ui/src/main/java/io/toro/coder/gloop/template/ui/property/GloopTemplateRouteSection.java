/*
 * Adapts the Gloop service REST property section to template routes. It limits HTTP methods to GET
 * and POST, uses "app" as the base path and the template icon for the title, and answers help
 * requests with the template route help context.
 */
package io.toro.coder.gloop.template.ui.property;

import com.google.common.base.Objects;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.template.ui.help.GloopTemplateHelpContexts;
import io.toro.coder.gloop.ui.serviceviewer.property.GloopServiceRESTSection;
import io.toro.coder.help.provider.StaticContextProvider;
import io.toro.coder.ui.CoderUIPlugin;

import java.util.Set;

import org.eclipse.help.IContextProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;

@SuppressWarnings("all")
public class GloopTemplateRouteSection extends GloopServiceRESTSection {
	/**
	 * A LinkedHashSet keeps GET ahead of POST for anything that iterates it. A new set is built on
	 * each call, so callers may change it without affecting later calls.
	 */
	protected Set<AbstractGloopServiceObservable.HttpMethod> getAllowedHttpMethods() {
		return CollectionLiterals.<AbstractGloopServiceObservable.HttpMethod> newLinkedHashSet(AbstractGloopServiceObservable.HttpMethod.GET, AbstractGloopServiceObservable.HttpMethod.POST);
	}

	/**
	 * Return the base path of template routes
	 */
	protected String getBasePath() {
		return "app";
	}

	/**
	 * Return the image needed for the section title
	 */
	protected Image getTitleImage() {
		return CoderUIPlugin.getImage("gloop_template");
	}

	/**
	 * Answer IContextProvider requests with the route properties help context
	 */
	@Override
	public <A extends Object> A getAdapter(final Class<A> adapter) {
		A _switchResult = null;
		boolean _matched = false;
		// Only a request for exactly IContextProvider is intercepted, and a new
		// StaticContextProvider is created each time. All other adapter types go to the
		// superclass.
		boolean _equals = Objects.equal(adapter, IContextProvider.class);
		if (_equals) {
			_matched = true;
			StaticContextProvider _staticContextProvider = new StaticContextProvider(GloopTemplateHelpContexts.GLOOP_TEMPLATE_PROPERTIES_VIEW_ROUTE);
			return adapter.cast(_staticContextProvider);
		}
		if (!_matched) {
			_switchResult = super.<A> getAdapter(adapter);
		}
		return _switchResult;
	}
}
