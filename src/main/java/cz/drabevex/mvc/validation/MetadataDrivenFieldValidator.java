/*
 * Validates one submitted string for a bean property. A blank value is checked only against the
 * required rules; a non-blank value is checked only for conversion to the property's type through
 * the shared ConversionService. isRequired and isEmptyValue are package-static so that the
 * whole-bean validator can reuse them.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.spring.convert.ConversionServiceFactory;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.ResolvableType;
import org.springframework.core.convert.ConversionException;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;

/**
 * Pravidla z anotaci vlastnosti: Required, RequiredIf, NotRequiredIf a prevoditelnost hodnoty na
 * typ vlastnosti.
 */
public class MetadataDrivenFieldValidator<B> implements FieldValidator<B> {

	@Override
	public Messages validate(final B bean, final String property, final String value) {
		final Messages messages = Messages.getInstance();
		if (StringUtils.isBlank(value)) {
			if (isRequired(bean, property)) {
				messages.add(new PropertyBindError(property, "errors.required"));
			}
		} else if (!converts(bean, property, value)) {
			messages.add(new PropertyBindError(property, "errors.conversion"));
		}
		return messages;
	}

	private static boolean converts(final Object bean, final String property, final String value) {
		// A property of unknown type, or of a type with no String converter, is accepted. For
		// example, "abc" for an Integer property fails and "12" passes.
		final Type type = Binder.type(bean, property);
		if (type == null) {
			return true;
		}
		final TypeDescriptor target = new TypeDescriptor(ResolvableType.forType(type), null, null);
		final ConversionService cs = ConversionServiceFactory.get();
		if (!cs.canConvert(TypeDescriptor.valueOf(String.class), target)) {
			return true;
		}
		try {
			cs.convert(value, TypeDescriptor.valueOf(String.class), target);
			return true;
		} catch (final ConversionException e) {
			return false;
		}
	}

	/**
	 * Povinnost vlastnosti podle anotaci; jina vlastnost pravidla se hleda vedle ni.
	 */
	static boolean isRequired(final Object bean, final String property) {
		// Required always wins. When a RequiredIf rule is present it decides alone, so
		// NotRequiredIf is then ignored; with no annotation the property is optional.
		if (Binder.annotation(bean, property, Required.class) != null) {
			return true;
		}
		final String[] requiredIf = Binder.requiredIf(bean, property);
		if (requiredIf != null) {
			return matches(bean, property, requiredIf);
		}
		final String[] notRequiredIf = Binder.notRequiredIf(bean, property);
		return notRequiredIf != null && !matches(bean, property, notRequiredIf);
	}

	private static boolean matches(final Object bean, final String property, final String[] rule) {
		final int dot = property.lastIndexOf('.');
		// The rule's property replaces the last path segment, so "items[0].quantity" with rule
		// "last" reads "items[0].last". A plain name gets no prefix, since dot is -1.
		final Object other = Binder.get(bean, property.substring(0, dot + 1) + rule[0]);
		if (rule.length == 1) {
			return !isEmptyValue(other);
		}
		// Values are compared in their String.valueOf form, so the enum constant PAID matches
		// "PAID"; a null sibling never matches.
		return other != null && Arrays.asList(rule).subList(1, rule.length).contains(String.valueOf(other));
	}

	static boolean isEmptyValue(final Object value) {
		// Zero, empty arrays and empty maps are not counted as empty here.
		return value == null || value instanceof CharSequence && StringUtils.isBlank((CharSequence) value)
				|| value instanceof Collection && ((Collection<?>) value).isEmpty();
	}

}
