/*
 * Applies the required rules of MetadataDrivenFieldValidator to each readable and writable
 * property of a bean. validate starts a fresh Messages, and validateBean adds errors.required for
 * every such property that is required but empty.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanUtils;

/**
 * Overi kazdou zapisovatelnou vlastnost beanu podle jejich anotaci (viz
 * MetadataDrivenFieldValidator).
 */
public class MetadataDrivenBeanValidator<B> implements BeanValidator<B> {

	@Override
	public Messages validate(final BeanContextApi<B> context, final B bean) {
		final Messages messages = Messages.getInstance();
		validateBean(null, bean, messages);
		return messages;
	}

	@Override
	public void validateBean(final String property, final Object bean, final Messages messages) {
		if (bean == null) {
			return;
		}
		// For example, property "delivery" turns field day into "delivery.day"; null adds no
		// prefix.
		final String prefix = property == null ? "" : property + ".";
		for (final PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
			// Read-only properties such as class are skipped, and nested beans are not descended
			// into. Passing the bare name makes sibling rules resolve against this bean.
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null
					&& MetadataDrivenFieldValidator.isRequired(bean, pd.getName())
					&& MetadataDrivenFieldValidator.isEmptyValue(Binder.get(bean, pd.getName()))) {
				messages.add(new PropertyBindError(prefix + pd.getName(), "errors.required"));
			}
		}
	}

}
