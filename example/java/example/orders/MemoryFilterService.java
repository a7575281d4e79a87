/*
 * In-memory FilterService holding saved list filters by id, with a second map recording the module
 * each was saved for. Both maps share the same keys because saveFilter and deleteFilter always
 * change them together. Every filter going in or out is copied, so callers and the store never
 * share an object. Each public method is synchronized on this service, so reads and writes do not
 * overlap.
 */
package example.orders;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.filters.ExampleListFilter;
import cz.drabevex.mvc.interfaces.FilterService;
import cz.drabevex.mvc.spring.SpringBean;

import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.BeanUtils;

/**
 * Saved list filters kept in memory, as copies, with the module they were saved for.
 */
@SpringBean(id = "filterService")
public class MemoryFilterService implements FilterService<ExampleListFilter<?>> {

	private final TreeMap<Integer, ExampleListFilter<?>> filters = new TreeMap<Integer, ExampleListFilter<?>>();
	/**
	 * Module of each stored filter, keyed by the same id as filters.
	 */
	private final Map<Integer, String> modules = new TreeMap<Integer, String>();

	@Override
	public synchronized ExampleListFilter<?> getFilterById(final Integer id) {
		return copy(filters.get(id));
	}

	@Override
	public synchronized ExampleListFilter<?> getFilterByName(final String name, final String module) {
		for (final ExampleListFilter<?> filter : filters.values()) {
			// Stored filters are scanned in ascending id order, so the first one matching both
			// name and module wins.
			if (filter.getName().equals(name) && modules.get(filter.getId()).equals(module)) {
				return copy(filter);
			}
		}
		return null;
	}

	@Override
	public synchronized void saveFilter(final ExampleListFilter<?> filter, final String module) {
		final ExampleListFilter<?> saved = copy(filter);
		// A new id is one more than the highest stored id, or 1 when empty: with ids 2 and 5
		// stored it is 6. Only the stored copy receives the id; the caller's filter keeps null.
		if (saved.getId() == null) {
			saved.setId(filters.isEmpty() ? 1 : filters.lastKey() + 1);
		}
		filters.put(saved.getId(), saved);
		// A filter saved again under an existing id replaces both the filter and its module.
		modules.put(saved.getId(), module);
	}

	@Override
	public synchronized void deleteFilter(final Integer id) {
		filters.remove(id);
		modules.remove(id);
	}

	private static ExampleListFilter<?> copy(final ExampleListFilter<?> filter) {
		if (filter == null) {
			return null;
		}
		// The copy has the same runtime class as the original, which needs a no-argument
		// constructor; Spring's BeanUtils.copyProperties then copies property references, so
		// nested objects are shared.
		final ExampleListFilter<?> copy = BeanUtils.instantiateClass(filter.getClass());
		Binder.copyBeanProperties(filter, copy);
		return copy;
	}

}
