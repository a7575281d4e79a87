/*
 * Checks page-level behaviour through WebApp.Browser. A list page loads its first 10 orders, and a
 * form page holds the order from the URL or a new empty one. Only remote methods answer, and
 * failures come back as handleException. The log call writes each line to a js logger, and enum
 * labels come localized or from the property's own provider.
 */
package cz.drabevex.mvc.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.web.WebApp.Browser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

	/**
	 * hasConcurrentAccess is public but not remote, so calling it fails just as a non-numeric id
	 * does; an unknown page answers 404.
	 */
	@Test
	void onlyRemoteMethodsCanBeCalledAndFailuresComeBackAsErrors() throws Exception {
		final Browser browser = new Browser().open("/Order.form?OrderId=2");
		assertTrue(browser.call("hasConcurrentAccess").contains("handleException"));
		assertTrue(browser.call("loadBean", "x").contains("handleException"));
		assertTrue(new Browser().get("/Nothing.list").startsWith("404"));
	}

	/**
	 * System.err is swapped for a buffer to capture the log output and restored in finally, so
	 * later tests keep the real stream.
	 */
	@Test
	void logWritesEachLineToTheJsLogger() throws Exception {
		final PrintStream err = System.err;
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		System.setErr(new PrintStream(written, true));
		try {
			new Browser().open("/Order.list").call("log", (Object) new String[] { "first line", "second line" });
		} finally {
			System.setErr(err);
		}
		assertTrue(written.toString().matches("(?s).*DEBUG js - first line.*DEBUG js - second line.*"), written.toString());
	}

	/**
	 * The PAID label comes in the default locale. Filtering tags by "P" keeps #paid and drops
	 * #new, and the customer form's tags give no #paid, so those labels come from the order
	 * property's provider.
	 */
	@Test
	void enumLabelsComeLocalisedOrFromTheProviderOfTheProperty() throws Exception {
		final Browser browser = new Browser().open("/Order.form");
		assertTrue(browser.call("getEnumLabels", "state").contains("labelText:\"Zaplacen\\u00E1\",labelValue:\"PAID\""));
		final String tags = browser.call("getFilteredEnumLabels", "tags", "P");
		assertTrue(tags.contains("\"#paid\"") && !tags.contains("#new"), tags);
		assertFalse(new Browser().open("/Customer.form?CustomerId=1").call("getEnumLabels", "tags").contains("#paid"));
	}

}
