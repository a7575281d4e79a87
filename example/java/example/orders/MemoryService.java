/*
 * Generic in-memory BeanService for the example: beans live in a TreeMap keyed by id, save stores
 * the given object and assigns the next id to unsaved ones, and get, list and copy return fresh
 * copies made through create and Binder.copyBeanProperties. list streams the stored beans in id
 * order through matches, then ordering, offset and limit. Subclasses supply create and
 * createExample, and their constructors seed data by calling save.
 */
package example.orders;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.interfaces.BeanService;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The example's beans kept in memory. list applies the example's required criteria, search
 * alternatives (LIKE with %), order by clause, offset and limit; columns are property names.
 */
public abstract class MemoryService<B extends Bean, BE extends ExampleBean> implements BeanService<B, BE> {

	/**
	 * Must remain a TreeMap: save casts it to read the highest id, and iteration gives ascending
	 * id order.
	 */
	protected final Map<Integer, B> store = new TreeMap<Integer, B>();

	@Override
	public B get(final Integer id) {
		// An unknown id, or null, yields null rather than a copy.
		return store.containsKey(id) ? copyOf(store.get(id)) : null;
	}

	@Override
	public synchronized void save(final B bean) {
		// A null or 0 id counts as unsaved and gets the highest stored id plus one, or 1 when
		// empty; any other id is stored as given, replacing a bean with that id.
		if (!bean.notEmpty()) {
			bean.setId(store.isEmpty() ? 1 : ((TreeMap<Integer, B>) store).lastKey() + 1);
		}
		store.put(bean.getId(), bean);
	}

	@Override
	public void delete(final B bean) {
		store.remove(bean.getId());
	}

	@Override
	public B copy(final B bean) {
		final B copy = copyOf(bean);
		// Clearing the id makes a later save store the copy under a new id instead of overwriting
		// the original.
		copy.setId(null);
		return copy;
	}

	/**
	 * The store hands out copies, so that only save changes it.
	 */
	private B copyOf(final B bean) {
		final B copy = create();
		Binder.copyBeanProperties(bean, copy);
		return copy;
	}

	@Override
	public List<B> list(final BE example) {
		// Steps run in this order: filter, sort, skip, limit. With offset 20 and limit 10 the
		// result is the 21st to 30th matching bean.
		Stream<B> rows = store.values().stream().filter(bean -> matches(bean, example));
		if (example.getOrderByClause() != null) {
			rows = rows.sorted(ordering(example.getOrderByClause()));
		}
		// Without an order by clause, rows keep ascending id order from the TreeMap.
		if (example.getOffset() != null) {
			rows = rows.skip(example.getOffset());
		}
		if (example.getLimit() != null) {
			rows = rows.limit(example.getLimit());
		}
		return rows.map(this::copyOf).collect(Collectors.toList());
	}

	private static boolean matches(final Object bean, final ExampleBean example) {
		for (final Map.Entry<String, Object> criterion : example.getRequiredCriteria().entrySet()) {
			// Both sides are compared as strings, so an enum criterion such as OrderState.PAID
			// matches the property value, and a null criterion matches a null property.
			if (!String.valueOf(criterion.getValue()).equals(String.valueOf(Binder.get(bean, criterion.getKey())))) {
				return false;
			}
		}
		// No alternatives means no search filter. Otherwise a bean passes when every entry of at
		// least one alternative matches. Only % is a wildcard: the pattern is lowercased, split on
		// % keeping trailing empty pieces, each piece quoted, and the pieces joined with .*; the
		// whole lowercased value must match, so "no%" matches Novak and Novotny but not Svoboda.
		return example.getSearchAlternatives().isEmpty() || example.getSearchAlternatives().stream()
				.anyMatch(alternative -> alternative.entrySet().stream().allMatch(like -> String
						.valueOf(Binder.get(bean, like.getKey())).toLowerCase().matches(Arrays
								.stream(like.getValue().toLowerCase().split("%", -1)).map(Pattern::quote)
								.collect(Collectors.joining(".*")))));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <B> Comparator<B> ordering(final String orderByClause) {
		// Starts with a comparator that finds all beans equal, so each column is simply chained
		// with thenComparing.
		Comparator<B> ordering = (a, b) -> 0;
		for (final String column : orderByClause.split(",")) {
			final String[] parts = column.trim().split("\\s+");
			Comparator<B> byColumn = Comparator.comparing(bean -> (Comparable) Binder.get(bean, parts[0]),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			// Only a lowercase "desc" reverses a column; reversing also moves nulls from first to
			// last. For "customer, name desc" beans sort by customer ascending, then by name
			// descending.
			if (parts.length > 1 && "desc".equals(parts[1])) {
				byColumn = byColumn.reversed();
			}
			ordering = ordering.thenComparing(byColumn);
		}
		return ordering;
	}

}
