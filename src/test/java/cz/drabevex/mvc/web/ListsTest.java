/*
 * Drives the order and customer list pages through WebApp.Browser and checks the rows and page
 * info in the script replies. It covers paging, text search, sorting by property, by mapped column
 * and from URL parameters, filter components, saved filters, row actions, autocomplete and row
 * shrinking. /Order.list pages the 25 sample orders 10 at a time, while /admin/Order.list is
 * configured differently. A failed call is recognised by the handleException call in its reply.
 */
package cz.drabevex.mvc.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.web.WebApp.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ListsTest {

	/**
	 * Appears in the reply of any remote call that ended in an exception.
	 */
	private static final String FAILED = "handleException";

	/**
	 * Requires every present text and no absent text; present is an array so that the varargs can
	 * carry the absent ones.
	 */
	private static void assertRows(final String reply, final String[] present, final String... absent) {
		for (final String text : present) {
			assertTrue(reply.contains(text), text + " in " + reply);
		}
		for (final String text : absent) {
			assertFalse(reply.contains(text), text + " in " + reply);
		}
	}

	/**
	 * Only lets call sites group the present texts as rows(...) ahead of the absent ones.
	 */
	private static String[] rows(final String... texts) {
		return texts;
	}

	/**
	 * Returns the first name value in the reply, or the whole reply when there is none, so a
	 * failed comparison shows what came back.
	 */
	private static String first(final String reply) {
		final Matcher name = Pattern.compile("name:\"([^\"]*)\"").matcher(reply);
		return name.find() ? name.group(1) : reply;
	}

	/**
	 * At 10 per page, page 2 holds Order 21..25 of 25, so there are 3 pages and nothing more; a
	 * negative page is refused. The admin list reports cache offset 0, 2 pages and more rows after
	 * loading.
	 */
	@Test
	void pagingMovesThroughPagesAndTheCacheWindow() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		list.call("loadList");
		assertRows(list.call("filterPage", 2), rows("\"Order 21\"", "\"Order 25\""), "\"Order 20\"");
		assertRows(list.call("loadNextPage"), rows("\"Order 21\""));
		assertRows(list.call("loadPageInfo"), rows("page:2,", "pageCount:3,", "hasMore:false"));
		assertRows(list.call("filterPage", -1), rows(FAILED));

		final Browser window = new Browser().open("/admin/Order.list");
		window.call("loadList");
		assertRows(window.call("loadPageInfo"), rows("cacheOffset:0,", "pageCount:2,", "hasMore:true"));
	}

	/**
	 * Search matches by prefix, so "Nov" finds Novak and Novotny. The all mapping covers name and
	 * customer, so "order 0" hits Order 09 but not Order 10. With name+customer, the words Order
	 * and Sv together keep only Svoboda. "|" separates alternatives, so Svo or Cer finds both
	 * customers.
	 */
	@Test
	void searchNarrowsTheListByPrefixMappingSplitAndAlternatives() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		assertRows(list.call("filterList", "Nov", new String[] { "customer" }), rows("\"Novak\"", "\"Novotny\""),
				"\"Svoboda\"", "\"Dvorak\"", "\"Cerny\"");
		assertRows(list.call("filterList", "order 0", new String[] { "all" }), rows("\"Order 09\""), "\"Order 10\"");
		assertRows(list.call("filterList", "Order Sv", new String[] { "name+customer" }), rows("\"Svoboda\""),
				"\"Novak\"");
		assertRows(list.call("filterList", "Svo|Cer", new String[] { "customer" }), rows("\"Svoboda\"", "\"Cerny\""),
				"\"Novak\"", "\"Dvorak\"");
	}

	/**
	 * Sorting by name desc starts at Order 25. The customer mapping is "customer,name desc", so
	 * ascending starts at Order 24, and descending inverts both parts and starts at Order 01. A
	 * column containing ";" is refused. From the URL, page 1 of the descending list holds Order
	 * 15..06, so the next page starts at Order 05.
	 */
	@Test
	void sortingByPropertyMappedColumnsAndUrl() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		assertEquals("Order 25", first(list.call("filterColumn", "name", "desc")));
		assertEquals("Order 24", first(list.call("filterColumn", "customer", "asc")));
		assertEquals("Order 01", first(list.call("filterColumn", "customer", "desc")));
		assertRows(list.call("filterColumn", "name;x", "asc"), rows(FAILED));

		final Browser opened = new Browser().open("/Order.list?Order_column=name&Order_direction=desc&Order_page=1");
		assertRows(opened.call("loadPageInfo"), rows("page:1,"));
		assertEquals("Order 05", first(opened.call("loadNextPage")));
	}

	/**
	 * selectFilter binds state 2 Paid, so only PAID rows remain. An unknown component leaves that
	 * filter as it was, and cancelFilter brings all states back. The admin page's init script
	 * selects a column.
	 */
	@Test
	void filterComponentsBindTheFilterAndDefaultsComeBack() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		final String paid = list.call("invokeFilter", "selectFilter", new String[] { "state", "2", "Paid" });
		assertRows(paid, rows("\"PAID\""), "\"NEW\"", "\"SENT\"");
		assertRows(list.call("invokeFilter", "nope", new String[] { "state", "0", "New" }), rows("\"PAID\""), "\"NEW\"");
		assertRows(list.call("cancelFilter"), rows("\"NEW\"", "\"SENT\""));
		assertRows(new Browser().open("/admin/Order.list").init, rows("OrderListContext.view.selectColumn("));
	}

	/**
	 * Saving "mine" twice in one session leaves filter 1 with the later, ascending sort, and the
	 * admin page's save does not change it. Loading filter 1, in the page or through OrderFilterId
	 * in the URL, gives Order 01 first despite the descending sort set before. Once it is deleted,
	 * loadFilter 1 applies nothing and the list stays at Order 25.
	 */
	@Test
	void savedFiltersAreStoredLoadedAndDeleted() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		list.call("filterColumn", "name", "desc");
		list.call("saveFilter", "mine");
		list.call("filterColumn", "name", "asc");
		list.call("saveFilter", "mine");
		final Browser admin = new Browser().open("/admin/Order.list");
		admin.call("filterColumn", "name", "desc");
		admin.call("saveFilter", "mine");
		list.call("filterColumn", "name", "desc");
		assertEquals("Order 01", first(list.call("loadFilter", 1)));
		assertEquals("Order 01", first(new Browser().open("/Order.list?OrderFilterId=1").call("filterPage", 0)));
		list.call("filterColumn", "name", "desc");
		list.call("deleteFilter", 1);
		assertEquals("Order 25", first(list.call("loadFilter", 1)));
	}

	/**
	 * markPaid on row id 9 answers with shown messages, and order 9 is then PAID; an unknown
	 * action answers null. deleteRow 0 removes the single matching row through the service and
	 * answers with the deletion message and an empty list.
	 */
	@Test
	void actionsRunAndDeleteRowDeletesThroughTheService() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		assertRows(list.call("invokeAction", "markPaid", new String[] { "9" }), rows("mvc.showMessages"));
		assertRows(new Browser().open("/Order.form?OrderId=9").call("getProperty", "state"), rows("\"PAID\""));
		assertRows(list.call("invokeAction", "nope", new String[0]), rows("handleCallback(\"1\",\"0\",null)"));

		final Browser form = new Browser().open("/Order.form");
		form.call("setProperty", "name", "Disposable");
		form.call("saveBean");
		assertRows(list.call("filterList", "Disposable", new String[] { "name" }), rows("\"Disposable\""));
		assertRows(list.call("deleteRow", 0), rows("smaz", "[]"), "\"Disposable\"");
	}

	/**
	 * Autocomplete follows the sorted column: before any sort it offers nothing, and after sorting
	 * by customer it offers the customer names starting with Sv.
	 */
	@Test
	void autocompleteOffersValuesOfTheSearchProperty() throws Exception {
		final Browser list = new Browser().open("/Order.list");
		assertRows(list.call("autocomplete", "Sv"), rows("handleCallback(\"1\",\"0\",[])"));
		list.call("filterColumn", "customer", "asc");
		assertRows(list.call("autocomplete", "Sv"), rows("\"Svoboda\""), "\"Novak\"");
	}

	/**
	 * The admin list cuts each row down to the shrink filter's properties: id stays, and name
	 * comes back null.
	 */
	@Test
	void shrinkingKeepsOnlyTheShrinkFiltersProperties() throws Exception {
		assertRows(new Browser().open("/admin/Order.list").call("loadList"), rows("id:1,", "name:null"), "\"Order 01\"");
	}

	/**
	 * The customer list needs no paging setup and returns every customer with id and name.
	 */
	@Test
	void simpleListGivesEveryCustomer() throws Exception {
		assertRows(new Browser().open("/admin/Customer.list").call("loadList"),
				rows("{id:1,name:\"Novak\"}", "{id:2,name:\"Svoboda\"}", "{id:3,"));
	}

}
