/*
 * List page context that loads all beans through its SimpleListService and keeps a ListFilter (a
 * SimpleListFilter by default) for filter actions to process. The sort property and sort direction
 * are read from that filter; ids are parsed like SimpleBeanContext, with null or empty giving 0.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.filters.SimpleListFilter;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.SimpleListService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kontext pro seznam beanu
 */
public abstract class SimpleListContext<B> extends BaseListContext<B, SimpleListService<B>, Integer> {

	private static final Logger log = LoggerFactory.getLogger(SimpleListContext.class);

	/**
	 * Nacteni seznamu beanu
	 */
	@Override
	protected void doLoadList() {
		list = beanService.list();
	}

	@Override
	protected boolean processFilterAction(final BeanFilter<B, ? super ListFilter> filterAction,
			final String[] filterProperties) {
		return filterAction.process(this, filter, filterProperties, messages);
	}

	/**
	 * Filtr na list
	 */
	private ListFilter filter = new SimpleListFilter();

	public ListFilter getFilter() {
		return filter;
	}

	public void setFilter(final ListFilter filter) {
		this.filter = filter;
	}

	@Override
	protected Integer resolveId(final String id) {
		if (StringUtils.isNotEmpty(id)) {
			return new Integer(id);
		}
		return 0;
	}

	@Override
	protected String getSortProperty() {
		// Without a search property, the sort property is the empty string, not null.
		return getFilter().getSearchProperty() != null ? getFilter().getSearchProperty() : "";
	}

	@Override
	protected String getSortDirection() {
		// Only a clause made of a word, one whitespace character, then lowercase "desc" counts as
		// descending. "name desc" gives desc, while "name DESC", "t.name desc" and a null clause
		// give asc.
		if (getFilter().getOrderByClause() != null && getFilter().getOrderByClause().matches("^\\w+\\sdesc.*$")) {
			return "desc";
		} else {
			return "asc";
		}
	}
}
