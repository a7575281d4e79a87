/*
 * Static helpers over Spring's BeanWrapper: property reads and writes by path, generic type lookup
 * for a property of a live bean or of a class named by package and module, entry types of lists,
 * arrays and maps, RequiredIf and NotRequiredIf rules, labels for enum constants, and a bare
 * name:value text of a bean's properties. Every call builds its own wrapper through wrap, so no
 * state is kept between calls.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.spring.convert.ConversionServiceFactory;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.validation.NotRequiredIf;
import cz.drabevex.mvc.validation.RequiredIf;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.TypeDescriptor;

/**
 * Cteni a zapis vlastnosti beanu po vnorenych cestach ("a.b", "list[2].c"). Retezce se na typ
 * vlastnosti prevadeji sdilenou ConversionService.
 */
public final class Binder {

	private Binder() {
	}

	/**
	 * A new wrapper per call; only the conversion service is shared.
	 */
	private static BeanWrapper wrap(final Object bean) {
		final BeanWrapperImpl bw = new BeanWrapperImpl(bean);
		bw.setConversionService(ConversionServiceFactory.get());
		return bw;
	}

	/**
	 * Nested paths resolve through Spring, so an unreadable property or a null link in the path
	 * makes this throw rather than return null.
	 */
	public static Object get(final Object bean, final String property) {
		return wrap(bean).getPropertyValue(property);
	}

	/**
	 * Retezec (i tvar {id:..,labelValue:..,labelText:'..'}) se prevede na typ vlastnosti, null ji
	 * vymaze.
	 */
	public static void set(final Object bean, final String property, final Object value) {
		wrap(bean).setPropertyValue(property, value);
	}

	/**
	 * Genericky typ vlastnosti na ceste.
	 */
	public static Type type(final Object bean, final String property) {
		final TypeDescriptor td = wrap(bean).getPropertyTypeDescriptor(property);
		return td == null ? null : td.getResolvableType().getType();
	}

	/**
	 * Genericky typ vlastnosti tridy beansPackage.module; null, kdyz trida nebo vlastnost neexistuje.
	 */
	public static Type type(final String beansPackage, final String module, final String property) {
		Type type;
		try {
			// The class is loaded without being initialized, through the thread's context class
			// loader; an unknown class yields null.
			type = Class.forName(beansPackage + "." + module, false, Thread.currentThread().getContextClassLoader());
		} catch (final ClassNotFoundException e) {
			return null;
		}
		for (final String part : property.split("[.]")) {
			// A bracket marks an indexed part: for "items[0].product" on Order, "items" gives
			// List<OrderItem>, the index turns it into OrderItem, and "product" ends at String.
			final int bracket = part.indexOf('[');
			final PropertyDescriptor pd = getPropertyDescriptor(typeClass(type),
					bracket < 0 ? part : part.substring(0, bracket));
			if (pd == null || pd.getReadMethod() == null) {
				return null;
			}
			type = pd.getReadMethod().getGenericReturnType();
			// Any bracket in a part moves one level, from the collection to its entry type.
			if (bracket >= 0) {
				type = listEntryType(type);
			}
		}
		return type;
	}

	/**
	 * Trida prvku seznamu, pole nebo mapy (hodnoty).
	 */
	public static Class<?> listEntryType(final Type type) {
		if (type instanceof ParameterizedType) {
			final Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			// The last type argument is taken, so List<E> gives E and Map<K, V> gives V; a type
			// variable or wildcard there yields null through typeClass.
			return typeClass(args[args.length - 1]);
		}
		if (type instanceof GenericArrayType) {
			return typeClass(((GenericArrayType) type).getGenericComponentType());
		}
		if (type instanceof Class && ((Class<?>) type).isArray()) {
			return ((Class<?>) type).getComponentType();
		}
		return null;
	}

	public static Class<?> typeClass(final Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return typeClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof GenericArrayType) {
			final Class<?> component = typeClass(((GenericArrayType) type).getGenericComponentType());
			// A generic array maps to the array class of its erased component: List<String>[]
			// gives List[].
			return component == null ? null : Array.newInstance(component, 0).getClass();
		}
		return null;
	}

	public static PropertyDescriptor getPropertyDescriptor(final Class<?> clazz, final String property) {
		return clazz == null ? null : BeanUtils.getPropertyDescriptor(clazz, property);
	}

	public static void copyBeanProperties(final Object from, final Object to) {
		// Source first, target second; same-named readable and writable properties are copied by
		// reference, so nested objects end up shared.
		BeanUtils.copyProperties(from, to);
	}

	/**
	 * [jina vlastnost, hodnoty...], pri kterych je vlastnost povinna, nebo null.
	 */
	public static String[] requiredIf(final Object bean, final String property) {
		final RequiredIf rule = annotation(bean, property, RequiredIf.class);
		return rule == null ? null : rule.value();
	}

	/**
	 * [jina vlastnost, hodnoty...], pri kterych vlastnost povinna neni, nebo null.
	 */
	public static String[] notRequiredIf(final Object bean, final String property) {
		final NotRequiredIf rule = annotation(bean, property, NotRequiredIf.class);
		return rule == null ? null : rule.value();
	}

	/**
	 * Anotace vlastnosti (na poli, getteru nebo setteru), nebo null.
	 */
	public static <A extends Annotation> A annotation(final Object bean, final String property, final Class<A> type) {
		final BeanWrapper bw = wrap(bean);
		// Only readable properties are considered, so a write-only property yields null even if
		// annotated.
		if (!bw.isReadableProperty(property)) {
			return null;
		}
		final TypeDescriptor td = bw.getPropertyTypeDescriptor(property);
		return td == null ? null : td.getAnnotation(type);
	}

	/**
	 * EnumLabel pro kazdou konstantu; text je kod zpravy "Trida.KONSTANTA", pokud konstanta sama
	 * neni EnumLabel.
	 */
	public static List<EnumLabel> labels(final Class<?> enumClass) {
		final List<EnumLabel> result = CollectionUtils.newList();
		for (final Object constant : enumClass.getEnumConstants()) {
			if (constant instanceof EnumLabel) {
				result.add((EnumLabel) constant);
			} else {
				final String name = ((Enum<?>) constant).name();
				// Plain enum constants get "SimpleName.CONSTANT" as first argument, such as
				// "OrderState.NEW", and the constant name as second.
				result.add(new EnumLabelBean(enumClass.getSimpleName() + "." + name, name));
			}
		}
		return result;
	}

	/**
	 * Dvojice jmeno:hodnota citelnych vlastnosti (bez null) oddelene carkou, bez zavorek.
	 */
	public static String toJSON(final Object bean) {
		final BeanWrapper bw = wrap(bean);
		final StringBuilder json = new StringBuilder();
		for (final PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			// Getter-less properties and the class property are left out.
			if (pd.getReadMethod() == null || "class".equals(pd.getName())) {
				continue;
			}
			final Object value = bw.getPropertyValue(pd.getName());
			// Null values are skipped entirely, and a comma is added only between written pairs.
			if (value != null) {
				if (json.length() > 0) {
					json.append(',');
				}
				json.append(pd.getName()).append(':').append(jsonValue(value));
			}
		}
		return json.toString();
	}

	private static String jsonValue(final Object value) {
		// Numbers and booleans are written bare, as 3 or true.
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		// Collections become arrays so both take the same path; each element is written
		// recursively, primitive arrays included.
		final Object items = value instanceof Collection ? ((Collection<?>) value).toArray() : value;
		if (items.getClass().isArray()) {
			final StringBuilder json = new StringBuilder("[");
			for (int i = 0; i < Array.getLength(items); i++) {
				json.append(i > 0 ? "," : "").append(jsonValue(Array.get(items, i)));
			}
			return json.append(']').toString();
		}
		// Anything else, enums and nested beans too, is its toString in single quotes; backslashes
		// are doubled before quotes are escaped, so O'Brien becomes 'O\'Brien' and an added escape
		// is not doubled again.
		return "'" + value.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

}
