/*
 * Checks the list-context rules directly on an OrderListContext, with no web layer. It covers how
 * paging fetches a window of cached pages, how a cache limit grows that window instead, how multi
 * mode appends pages, how sort clauses are built and inverted, and how a saved filter template is
 * used up. The context helper gives each context a recording order service and a filter repository
 * on a fresh mock session. The windows list is filled by that service and read by the assertions,
 * one entry per query in call order.
 */
package cz.drabevex.mvc.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.dwr.context.DwrListFilterRepository;
import cz.drabevex.mvc.filters.SimpleListFilter;
import cz.drabevex.mvc.util.CollectionUtils;

import example.orders.CustomerListContext;
import example.orders.Order;
import example.orders.OrderExample;
import example.orders.OrderFilter;
import example.orders.OrderListContext;
import example.orders.OrderService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class ListContextRulesTest {

	/**
	 * Each entry is the "offset+limit" of one service query; being an instance field, it starts
	 * empty for every test.
	 */
	private final List<String> windows = CollectionUtils.newList();

	/**
	 * The anonymous service subclass logs the requested window before delegating to the real
	 * listing, so the test can see how many rows each page change asks for.
	 */
	private OrderListContext context(final int pageSize, final int cacheSize) {
		final OrderListContext context = new OrderListContext();
		context.beanService = new OrderService() {
			@Override
			public List<Order> list(final OrderExample example) {
				windows.add(example.getOffset() + "+" + example.getLimit());
				return super.list(example);
			}
		};
		context.setFilterRepository(DwrListFilterRepository.getInstance(new MockHttpSession()));
		context.setPageSize(pageSize);
		context.setCacheSize(cacheSize);
		return context;
	}

	/**
	 * Reduces a page to "first..last" names, or "" for an empty page, which is enough to tell
	 * which slice came back.
	 */
	private static String names(final List<Order> rows) {
		return rows.isEmpty() ? "" : rows.get(0).getName() + ".." + rows.get(rows.size() - 1).getName();
	}

	/**
	 * With 5 rows per page and 2 cached pages, each query asks for 5*2+1=11 rows from
	 * cacheOffset*pageSize. Page 3 moves the cache offset to page 2, so rows from 10 are fetched.
	 * Page 2 lies in that window but still issues a query, and page 1 moves the offset back to 0.
	 * A fresh context can jump to page 4 (Order 21..25) without loadList.
	 */
	@Test
	void pagingAsksForTheCacheWindowAndMovesIt() {
		final OrderListContext context = context(5, 2);
		assertEquals("Order 01..Order 05", names(context.loadList()));
		assertEquals("[0+11]", windows.toString());
		assertEquals("Order 16..Order 20", names(context.filterPage(3)));
		assertEquals(2, context.pageInfo.cacheOffset);
		assertEquals("Order 11..Order 15", names(context.filterPage(2)));
		assertEquals("[0+11, 10+11, 10+11]", windows.toString());
		assertEquals("Order 06..Order 10", names(context.filterPage(1)));
		assertEquals(0, context.pageInfo.cacheOffset);
		assertEquals("Order 21..Order 25", names(context(5, 2).filterPage(4)));
	}

	/**
	 * With a limit of 4 cached pages, reaching page 3 keeps offset 0 and widens the cache to 4
	 * pages, so the query asks for 5*4+1=21 rows from the start instead of shifting.
	 */
	@Test
	void aCacheLimitGrowsTheWindowInsteadOfMovingIt() {
		final OrderListContext context = context(5, 2);
		context.setCacheLimit(4);
		context.loadList();
		assertEquals("Order 16..Order 20", names(context.filterPage(3)));
		assertEquals(0, context.pageInfo.cacheOffset);
		assertEquals(4, context.pageInfo.cacheSize);
		assertEquals("[0+11, 0+21]", windows.toString());
	}

	/**
	 * With paging off and multi on, each loadNextPage returns the next 10 rows. The second call
	 * has only Order 21..25, after which hasMore turns false, and a further call gives an empty
	 * list.
	 */
	@Test
	void multiModeLoadsTheNextPagesUntilNothingIsLeft() {
		final OrderListContext multi = context(10, 5);
		multi.setPaging(false);
		multi.setMulti(true);
		multi.loadList();
		assertTrue(multi.loadPageInfo().hasMore);
		assertEquals("Order 11..Order 20", names(multi.loadNextPage()));
		assertEquals("Order 21..Order 25", names(multi.loadNextPage()));
		assertFalse(multi.loadPageInfo().hasMore);
		assertEquals("", names(multi.loadNextPage()));
	}

	/**
	 * Descending inverts every item of the mapped clause: asc becomes desc, desc drops its
	 * keyword, and a bare column gains desc. The spaces after commas are dropped. Ascending keeps
	 * the mapping's directions. A camelCase property becomes snake_case and "order" is quoted.
	 */
	@Test
	void sortClausesInvertEachMappedColumnAndRefuseNonProperties() {
		final OrderListContext context = context(10, 5);
		context.setColumnMapping(CollectionUtils.<String, String> newMap("customer", "customer asc, coalesce(a,b) desc,name"));
		context.setSortProperty("customer", "DESC");
		assertEquals("customer desc,coalesce(a,b),name desc", context.getFilter().getOrderByClause());
		context.setSortProperty("customer", "asc");
		assertEquals("customer asc,coalesce(a,b) desc,name", context.getFilter().getOrderByClause());
		context.setSortProperty("customer.firstName", "desc");
		assertEquals("customer.first_name desc", context.getFilter().getOrderByClause());
		// Sorting by a dotted path still reports asc here, while a plain property reports the
		// direction it was given.
		assertEquals("asc", context.getSortDirection());
		context.setSortProperty("order", "desc");
		assertEquals("\"order\" desc", context.getFilter().getOrderByClause());
		context.setSortProperty("shortDesc", "desc");
		assertEquals("short_desc desc", context.getFilter().getOrderByClause());
		context.setSortProperty("firstName", "desc");
		assertEquals("desc", context.getSortDirection());
		// Each of these breaks the property-name rules; the name is passed as the failure message
		// to show which one was accepted.
		for (final String bad : new String[] { "a..b", "a.", "1a", "" }) {
			assertThrows(IllegalArgumentException.class, () -> context.setSortProperty(bad, "asc"), bad);
		}
		// The same rule shows when the clause is parsed into the filter: a qualified column such
		// as t.name reports asc even though it is sorted descending.
		final CustomerListContext customers = new CustomerListContext();
		((SimpleListFilter) customers.getFilter()).parse(new String[] { "orderByClause", "name desc" });
		assertEquals("desc", customers.getSortDirection());
		((SimpleListFilter) customers.getFilter()).parse(new String[] { "orderByClause", "t.name desc" });
		assertEquals("asc", customers.getSortDirection());
	}

	/**
	 * submitFilter moves the template saved under the template key to the filter key, as the same
	 * instance, and applies it with the current sort. The paid orders therefore come back by name
	 * from Order 23 down to Order 02, and the template's name becomes the filter name. A second
	 * submit finds no template and clears the active filter.
	 */
	@Test
	void aFilterTemplateIsAppliedOnceAndTheFilterStateIsReported() {
		final OrderListContext context = context(10, 5);
		assertFalse(context.hasActiveFilter());
		assertEquals("", context.getFilterName());
		final OrderFilter template = new OrderFilter();
		template.parse(new String[] { "state", "2", "Paid" });
		template.setId(4);
		template.setName("paid");
		context.getFilterRepository().saveFilter(context.getFilterTemplateSessionKey(), template);
		context.setSortProperty("name", "desc");
		assertEquals("Order 23..Order 02", names(context.submitFilter()));
		assertTrue(context.getFilterRepository().loadFilter(context.getFilterTemplateSessionKey()) == null);
		assertTrue(context.getFilterRepository().loadFilter(context.getFilterSessionKey()) == template);
		assertTrue(context.hasActiveFilter());
		assertEquals("paid", context.getFilterName());
		context.submitFilter();
		assertFalse(context.hasActiveFilter());
	}

}
