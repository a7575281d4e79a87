package cz.drabevex.mvc.servlet;

import java.util.Map;

public final class RequestUtils {

	private RequestUtils() {
	}

	/**
	 * Prvni hodnota parametru nebo null.
	 */
	public static String getStringParam(final Map<String, String[]> params, final String name) {
		final String[] values = params == null ? null : params.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	/**
	 * Hodnota parametru jako cislo; chybejici nebo necislo dava vychozi hodnotu.
	 */
	public static int getIntParam(final Map<String, String[]> params, final String name, final int defaultValue) {
		try {
			return Integer.parseInt(getStringParam(params, name).trim());
		} catch (final RuntimeException e) {
			return defaultValue;
		}
	}

}
