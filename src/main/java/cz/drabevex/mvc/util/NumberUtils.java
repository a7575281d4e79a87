package cz.drabevex.mvc.util;

public final class NumberUtils {

	private NumberUtils() {
	}

	public static boolean isNotZero(final Number number) {
		return number != null && number.doubleValue() != 0;
	}

	/**
	 * Obe cisla nejsou null a maji stejnou hodnotu.
	 */
	public static boolean isSame(final Object a, final Object b) {
		if (a instanceof Number && b instanceof Number) {
			// Compared as long, so Integer 5 equals Long 5 and 1.2 equals 1.9; two nulls give
			// false.
			return ((Number) a).longValue() == ((Number) b).longValue();
		}
		return a != null && a.equals(b);
	}

}
