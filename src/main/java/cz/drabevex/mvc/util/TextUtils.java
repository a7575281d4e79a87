/*
 * Joins items with a separator, taking the separator as the first argument, unlike
 * StringUtils.join.
 */
package cz.drabevex.mvc.util;

import org.apache.commons.lang3.StringUtils;

public final class TextUtils {

	private TextUtils() {
	}

	public static String join(final String separator, final Iterable<?> items) {
		return StringUtils.join(items, separator);
	}

}
