// Stand-in for the host IDE's observable of a Gloop service: name, comments, route, models and steps.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.GloopService;
import java.util.List;

public abstract class AbstractGloopServiceObservable<T extends GloopService> extends InvokeableObservable<T>
		implements GloopServiceObservable, StepParentObservable {
	public enum HttpMethod {
		GET, POST, PUT, DELETE, PATCH
	}

	private final StepChildren children;
	private final InvokeableContextObservable inputModel;
	private final InvokeableContextObservable outputModel;
	private boolean readOnly;

	protected AbstractGloopServiceObservable(GloopResolver gloopResolver, T service) {
		super(gloopResolver, null, service);
		service.renumber();
		children = new StepChildren(this, service.getSteps());
		inputModel = GloopObservableFactory.makeInvokeableContext(gloopResolver, this, service.getInput());
		outputModel = GloopObservableFactory.makeInvokeableContext(gloopResolver, this, service.getOutput());
	}

	@Override
	public T getGloopService() {
		return invokeable;
	}

	@Override
	public String getName() {
		return invokeable.getName();
	}

	public void setName(String name) {
		String old = getName();
		invokeable.setName(name);
		firePropertyChange("name", old, name);
	}

	public String getComments() {
		return invokeable.getComments();
	}

	public void setComments(String comments) {
		String old = getComments();
		invokeable.setComments(comments);
		firePropertyChange("comments", old, comments);
	}

	public HttpMethod getHttpMethod() {
		String m = invokeable.getHttpMethod();
		return m == null ? null : HttpMethod.valueOf(m);
	}

	public void setHttpMethod(HttpMethod method) {
		HttpMethod old = getHttpMethod();
		invokeable.setHttpMethod(method == null ? null : method.name());
		firePropertyChange("httpMethod", old, method);
	}

	public String getPath() {
		return invokeable.getPath();
	}

	public void setPath(String path) {
		String old = getPath();
		invokeable.setPath(path);
		firePropertyChange("path", old, path);
	}

	public InvokeableContextObservable getInputModel() {
		return inputModel;
	}

	public InvokeableContextObservable getOutputModel() {
		return outputModel;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		firePropertyChange("readOnly", old, readOnly);
	}

	@Override
	public List<StepObservable<?>> getSteps() {
		return children.get();
	}

	@Override
	public void addStep(int index, StepObservable<?> step) {
		children.add(index, step);
	}

	@Override
	public int removeStep(StepObservable<?> step) {
		return children.remove(step);
	}

	/** Step lines follow every structural edit. */
	@Override
	protected void changing(ModelPropertyChangeEvent event) {
		if ("steps".equals(event.getSourcePropertyName()))
			invokeable.renumber();
	}
}
