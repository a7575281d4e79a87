package cz.drabevex.mvc.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.web.WebApp.Browser;

import org.junit.jupiter.api.Test;

class PagesTest {

	@Test
	void listPageLoadsItsModelAndTheFirstPageOfOrders() throws Exception {
		final Browser browser = new Browser().open("/Order.list");
		final String rows = browser.call("loadList");
		assertTrue(rows.contains("name:\"Order 01\"") && rows.contains("name:\"Order 10\""), rows);
		assertFalse(rows.contains("name:\"Order 11\""), rows);
		assertTrue(browser.call("loadPageInfo").contains("pageSize:10"));
	}

	@Test
	void formPageHoldsTheOrderOfTheUrlOrANewOne() throws Exception {
		assertTrue(new Browser().open("/Order.form?OrderId=3").call("getProperty", "name").contains("\"Order 03\""));
		assertTrue(new Browser().open("/Order.form").call("getProperty", "name").contains("handleCallback(\"1\",\"0\",null)"));
	}

}
