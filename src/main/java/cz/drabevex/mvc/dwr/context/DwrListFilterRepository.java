/*
 * Keeps list filters as HTTP session attributes under their key. getInstance builds a new
 * repository per call, so the disabled flag belongs to that instance only. While it is set,
 * saveFilter does nothing, but loadFilter and removeFilter still work.
 */
package cz.drabevex.mvc.dwr.context;

import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.interfaces.ListFilterRepository;

import javax.servlet.http.HttpSession;

/**
 * Filtry seznamu ulozene v HTTP session pod klicem.
 */
public class DwrListFilterRepository implements ListFilterRepository {

	private final HttpSession session;
	private boolean disabled = false;

	private DwrListFilterRepository(final HttpSession session) {
		this.session = session;
	}

	public static ListFilterRepository getInstance(final HttpSession session) {
		return new DwrListFilterRepository(session);
	}

	@Override
	public ListFilter loadFilter(final String key) {
		// Gives null for an absent key; any non-ListFilter value there fails the cast.
		return (ListFilter) session.getAttribute(key);
	}

	@Override
	public void saveFilter(final String key, final ListFilter filter) {
		if (!disabled) {
			session.setAttribute(key, filter);
		}
	}

	@Override
	public void removeFilter(final String key) {
		session.removeAttribute(key);
	}

	@Override
	public void disable() {
		disabled = true;
	}

	@Override
	public void activate() {
		disabled = false;
	}

}
