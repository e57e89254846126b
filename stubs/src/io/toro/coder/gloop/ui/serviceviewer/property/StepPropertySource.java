// Stand-in for the host IDE's property source of a Gloop step.
package io.toro.coder.gloop.ui.serviceviewer.property;

import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.ui.property.AbstractGloopPropertySource;
import io.toro.coder.gloop.ui.property.BooleanPropertyDescriptor;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Lists the step's own properties of the Gloop step model (texts, flags and numbers; comments have their own tab).
 * Any bean property id, such as "content" or "evaluateContent" of a container tag, can be read and set.
 */
public class StepPropertySource extends AbstractGloopPropertySource<StepObservable<?>> {
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<IPropertyDescriptor> result = new ArrayList<>();
		if (property == null) {
			return new IPropertyDescriptor[0];
		}
		try {
			for (PropertyDescriptor d : Introspector.getBeanInfo(property.getClass()).getPropertyDescriptors()) {
				Class<?> type = d.getPropertyType();
				if (d.getReadMethod() == null || "comments".equals(d.getName()) || "readOnly".equals(d.getName())
						|| !d.getReadMethod().getDeclaringClass().getPackageName().equals(StepObservable.class.getPackageName())
						|| !(type == String.class || type == boolean.class || type == int.class)) {
					continue;
				}
				String label = Character.toUpperCase(d.getName().charAt(0)) + d.getName().substring(1).replaceAll("([A-Z])", " $1");
				boolean editable = d.getWriteMethod() != null && !property.isReadOnly();
				if (!editable || type == int.class) {
					result.add(new org.eclipse.ui.views.properties.PropertyDescriptor(d.getName(), label));
				} else if (type == boolean.class) {
					result.add(new BooleanPropertyDescriptor(d.getName(), label));
				} else {
					result.add(new TextPropertyDescriptor(d.getName(), label));
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		return result.toArray(new IPropertyDescriptor[0]);
	}
}
