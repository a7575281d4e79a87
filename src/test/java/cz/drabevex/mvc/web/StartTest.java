/*
 * Drives the example application over HTTP through WebApp browsers, checking the configuration
 * page, a list call, static resources and switching to English.
 */
package cz.drabevex.mvc.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.web.WebApp.Browser;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void configListsKeysAndStoresTheNonForcedOnes() throws Exception {
		final Browser browser = new Browser();
		assertTrue(browser.get("/Config").contains("mvc.model.dir=classpath:model [forced]"));
		// The forced key mvc.model.dir is posted with a new value, yet the reply must still show
		// classpath:model while the greeting is stored.
		final String changed = browser.post("/Config", "example.greeting=Ahoj&mvc.model.dir=elsewhere",
				"application/x-www-form-urlencoded");
		assertTrue(changed.contains("example.greeting=Ahoj\n") && changed.contains("mvc.model.dir=classpath:model"),
				changed);
		assertTrue(browser.get("/Config").contains("example.greeting=Ahoj"));
		assertTrue(new Browser().open("/Order.list").call("loadList").contains("\"Order 01\""));
	}

	@Test
	void staticFilesAndLocaleSwitching() throws Exception {
		assertTrue(new Browser().get("/css/mvc.css").startsWith("200 "));
		assertTrue(new Browser().get("/js/mvc.js").contains("var mvc"));
		final Browser browser = new Browser();
		// This browser keeps its cookies, so the English not-found message expected from the form
		// opened next rests on this request.
		browser.get("/Order.list?lang=en");
		assertTrue(browser.open("/Order.form").call("loadBean", "999").contains("The record was not found."));
	}

}
