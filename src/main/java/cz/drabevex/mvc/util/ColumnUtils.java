package cz.drabevex.mvc.util;

import java.util.Set;

/**
 * Prevod vlastnosti beanu na jmena sloupcu pro ORDER BY.
 */
public final class ColumnUtils {

	private static final Set<String> RESERVED = CollectionUtils.newSet("order", "group", "user", "select", "from",
			"where", "table", "key", "value", "desc", "asc");

	private ColumnUtils() {
	}

	/**
	 * "customer.firstName" dava "customer.first_name".
	 */
	public static String getColumnNameForProperty(final String property) {
		return property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}

	/**
	 * Sloupec se stejnym jmenem jako klicove slovo SQL se uzavre do uvozovek.
	 */
	public static String getDelimitedColumn(final String column) {
		final String trimmed = column.trim();
		return RESERVED.contains(trimmed.toLowerCase()) ? '"' + trimmed + '"' : trimmed;
	}

}
