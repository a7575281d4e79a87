/*
 * Helpers for bean property names and for testing whether a value is present.
 */
package cz.drabevex.mvc.util;

import org.apache.commons.lang3.StringUtils;

public final class JavaBeansUtil {

	private JavaBeansUtil() {
	}

	/**
	 * "OrderItem" dava "orderItem".
	 */
	public static String getFirstLowercaseName(final String name) {
		return StringUtils.uncapitalize(name);
	}

	/**
	 * Neni null, neni prazdny retezec a neni cislo 0.
	 */
	public static boolean isNotEmpty(final Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof CharSequence) {
			return StringUtils.isNotBlank((CharSequence) value);
		}
		if (value instanceof Number) {
			// Compared as double, so 0, 0L and 0.0 all count as empty, as does whitespace-only
			// text; any other non-null object, even an empty collection, counts as not empty.
			return ((Number) value).doubleValue() != 0;
		}
		return true;
	}

}
