// Stand-in for the host IDE's Route section of a Gloop service: its HTTP method and path under a base path.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable.HttpMethod;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class GloopServiceRESTSection extends ObservableSection<AbstractGloopServiceObservable<?>> implements IAdaptable {
	private CCombo method;
	private Text path;
	private final List<HttpMethod> methods = new ArrayList<>();

	/** The methods offered in the Method drop-down, in order. */
	protected Set<HttpMethod> getAllowedHttpMethods() {
		return EnumSet.allOf(HttpMethod.class);
	}

	/** The fixed first segment of every route. */
	protected String getBasePath() {
		return "api";
	}

	protected Image getTitleImage() {
		return null;
	}

	@Override
	public <A> A getAdapter(Class<A> adapter) {
		return null;
	}

	@Override
	protected AbstractGloopServiceObservable<?> toInput(Object element) {
		return element instanceof AbstractGloopServiceObservable ? (AbstractGloopServiceObservable<?>) element : null;
	}

	@Override
	protected void createContents(Composite body) {
		getWidgetFactory().createLabel(body, "Method:");
		method = getWidgetFactory().createCCombo(body, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
		methods.addAll(getAllowedHttpMethods());
		methods.forEach(m -> method.add(m.name()));
		method.addListener(SWT.Selection, e -> {
			if (method.getSelectionIndex() >= 0) {
				setProperty("httpMethod", methods.get(method.getSelectionIndex()));
			}
		});
		path = createText(body, "Path: /" + getBasePath() + "/", "path", SWT.SINGLE);
	}

	@Override
	protected void refreshContents() {
		int index = methods.indexOf(input.getHttpMethod());
		if (index < 0) {
			method.deselectAll();
		} else if (method.getSelectionIndex() != index) {
			method.select(index);
		}
		show(path, input.getPath());
	}

	@Override
	protected void updateTitle(CLabel title, AbstractGloopServiceObservable<?> service) {
		title.setText("Route: /" + getBasePath() + "/" + (service.getPath() == null ? "" : service.getPath()));
		title.setImage(getTitleImage());
	}
}
