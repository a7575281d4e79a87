package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.filters.core.ListFilter;

/**
 * Uloziste aktivnich filtru seznamu podle klice.
 */
public interface ListFilterRepository {

	ListFilter loadFilter(String key);

	void saveFilter(String key, ListFilter filter);

	void removeFilter(String key);

	/**
	 * Az do activate() je ukladani bez ucinku.
	 */
	void disable();

	void activate();

}
