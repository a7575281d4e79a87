/*
 * Factory methods for mutable collections; the list, set and map are insertion-ordered, while the
 * concurrent map is not.
 */
package cz.drabevex.mvc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static <T> List<T> newList() {
		return new ArrayList<T>();
	}

	@SafeVarargs
	public static <T> Set<T> newSet(final T... items) {
		// A duplicate item stays at its first position; with no arguments the set is empty.
		return new LinkedHashSet<T>(Arrays.asList(items));
	}

	public static <K, V> Map<K, V> newMap() {
		return new LinkedHashMap<K, V>();
	}

	/**
	 * A single Map argument selects this overload over the varargs one and copies the entries in
	 * the source's order.
	 */
	public static <K, V> Map<K, V> newMap(final Map<? extends K, ? extends V> map) {
		return new LinkedHashMap<K, V>(map);
	}

	/**
	 * Mapa ze dvojic klic, hodnota.
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> newMap(final Object... keysAndValues) {
		final Map<K, V> map = newMap();
		// Reads pairs two at a time and ignores an odd trailing key, so ("a", 1, "b") gives {a=1}.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return map;
	}

	public static <K, V> ConcurrentMap<K, V> newConcurrentMap() {
		return new ConcurrentHashMap<K, V>();
	}

}
