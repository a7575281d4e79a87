package cz.drabevex.mvc.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.web.WebApp.Browser;

import org.junit.jupiter.api.Test;

class FormsTest {

	/**
	 * Checks each text as a substring and puts the text and the full reply in the failure message.
	 */
	private static void assertHas(final String reply, final String... texts) {
		for (final String text : texts) {
			assertTrue(reply.contains(text), text + " in " + reply);
		}
	}

	/**
	 * The inverse of assertHas: none of the texts may appear in the reply.
	 */
	private static void assertHasNot(final String reply, final String... texts) {
		for (final String text : texts) {
			assertFalse(reply.contains(text), text + " in " + reply);
		}
	}

	/**
	 * Loading id 5 replaces the order opened from the URL and renders it in edit mode; an unknown
	 * id answers with the localized not-found message.
	 */
	@Test
	void openingAndLoadingOrders() throws Exception {
		final Browser form = new Browser().open("/Order.form?OrderId=3");
		assertHas(form.call("loadBean", "5"), ".view.editBean(", "\"Order 05\"");
		assertHas(form.call("getProperty", "name"), "\"Order 05\"");
		assertHas(form.call("loadBean", "999"), "nebyl nalezen");
	}

	/**
	 * Values are trimmed before they are stored (" Novak " becomes "Novak"), and an accepted
	 * change marks the form dirty. A refused empty name leaves the stored name as it was. The
	 * reply to setting state to NEW no longer names note. A non-numeric quantity on an item gives
	 * the format error.
	 */
	@Test
	void editingValidatesRunsCallbacksAndMarksTheFormDirty() throws Exception {
		final Browser form = new Browser().open("/Order.form?OrderId=4");
		assertHas(form.call("setProperty", "customer", " Novak "), ".view.updateDirty(", ".view.showBean(");
		assertHas(form.call("getProperty", "customer"), "\"Novak\"");
		form.call("setEnumListProperty", "tags", new String[] { "PAID", "SENT" });
		assertHas(form.call("getProperty", "tags"), "[\"PAID\",\"SENT\"]");
		assertHas(form.call("setProperty", "name", ""), "povinn");
		assertHas(form.call("getProperty", "name"), "\"Order 04\"");
		assertHas(form.call("setProperty", "note", ""), "\"note\"", "povinn");
		assertHasNot(form.call("setProperty", "state", "NEW"), "\"note\"");
		assertHas(new Browser().open("/OrderItem.form?OrderItemId=1").call("setProperty", "quantity", "x"), "form\\u00E1t");
	}

	/**
	 * lang=en switches messages to English for this session. Saving fails while customer is empty
	 * and succeeds once it is filled, and a second session then reads the saved state. copyBean
	 * keeps the values but clears the id. createBean starts from an empty bean whose name is
	 * required on save. deleteBean removes the bean that was just saved. The view and edit actions
	 * switch how later replies render the bean.
	 */
	@Test
	void actionsCreateSaveCopyDeleteAndSwitchTheRenderMode() throws Exception {
		final Browser form = new Browser().open("/Order.form?OrderId=21&lang=en");
		form.call("setProperty", "state", "PAID");
		form.call("setProperty", "customer", "");
		assertHas(form.call("saveBean"), "\"customer\"", "required");
		form.call("setProperty", "customer", "Novak");
		assertHas(form.call("saveBean"), "The record has been saved.");
		assertHas(new Browser().open("/Order.form?OrderId=21").call("getProperty", "state"), "\"PAID\"");
		assertHas(form.call("copyBean"), "id:null", "\"Order 21\"");
		assertHas(form.call("createBean"), "id:null,", "name:null");
		assertHas(form.call("saveBean"), "\"name\"", "required");
		form.call("setProperty", "name", "To delete");
		form.call("saveBean");
		assertHas(form.call("deleteBean"), "The record has been deleted.");
		form.call("invokeAction", "view", null);
		assertHas(form.call("setProperty", "customer", "x"), ".view.showBean(");
		form.call("invokeAction", "edit", null);
		assertHas(form.call("setProperty", "customer", "y"), ".view.editBean(");
	}

	/**
	 * Adding a table row from an empty template fails on itemsTemplate.product. Once the template
	 * is filled, the new row 0 gets poradi 1 and the product Pen. Populate answers with Pen, and
	 * clear answers with an empty product. Adding the same customer twice keeps a single contact
	 * entry.
	 */
	@Test
	void entryRowsAreAddedFilledAndRemoved() throws Exception {
		final Browser form = new Browser().open("/Order.form?OrderId=6");
		assertHas(form.call("addEntryRow", "items"), "product:null");
		form.call("deleteEntryRow", "items", 0);
		assertHas(form.call("addEntryTableRow", "items", 0), "\"itemsTemplate.product\"");
		form.call("setProperty", "itemsTemplate.product", "Pen");
		assertHas(form.call("addEntryTableRow", "items", 0), "poradi:1,", "\"Pen\"");
		assertHas(form.call("populateEntryTableRow", "items", 0), "\"Pen\"");
		assertHas(form.call("clearEntryTableForm", "items"), "product:null");
		form.call("deleteEntryRow", "items", 0);
		assertHas(form.call("getProperty", "items"), "[]");
		form.call("addEnumEntryRow", "tags", "PAID");
		assertHas(form.call("getProperty", "tags"), "[\"PAID\"]");
		form.call("addBeanTableRow", "contacts", "Customer", "2");
		form.call("addBeanTableRow", "contacts", "Customer", "2");
		assertHas(form.call("getProperty", "contacts"), "[{id:2,name:\"Svoboda\"}]");
	}

	/**
	 * Item 5 moves within its order's items, Product 2.1 to 2.3. Past either end the reply has no
	 * view call and the form stays put, so the next previous item after the failed move is 2.2.
	 */
	@Test
	void entryNavigationMovesWithinTheOrdersItems() throws Exception {
		final Browser form = new Browser().open("/OrderItem.form?OrderItemId=5");
		assertHas(form.call("loadNextBean"), "\"Product 2.3\"");
		assertHasNot(form.call("loadNextBean"), ".view.");
		assertHas(form.call("loadPrevBean"), "\"Product 2.2\"");
		assertHas(form.call("loadPrevBean"), "\"Product 2.1\"");
		assertHasNot(form.call("loadPrevBean"), ".view.");
	}

	/**
	 * An order loaded in one session opens read-only in another, with anonymousUser named as
	 * holder, while the holding session gets no warning. Invoking edit does not get past that
	 * guard. Items allow concurrent access, and createBean releases the held order. Saving an item
	 * of Order 1 adds a notice to the next reply of the session holding Order 1 only, not to the
	 * one holding Order 24.
	 */
	@Test
	void concurrentEditingIsGuardedAcrossSessions() throws Exception {
		final Browser first = new Browser().open("/Order.form");
		first.call("loadBean", "7");
		assertHas(new Browser().open("/Order.form?OrderId=7").call("loadBean", "7"), "anonymousUser", ".view.showBean(");
		assertHasNot(first.open("/Order.form?OrderId=7").call("loadBean", "7"), "anonymousUser");

		new Browser().open("/Order.form?OrderId=23").call("loadBean", "23");
		final Browser viewer = new Browser().open("/Order.form?OrderId=23");
		viewer.call("loadBean", "23");
		assertHas(viewer.call("invokeAction", "edit", null), "anonymousUser", ".view.showBean(");

		final Browser items = new Browser().open("/OrderItem.form?OrderItemId=4");
		items.call("loadBean", "4");
		assertHasNot(new Browser().open("/OrderItem.form?OrderItemId=4").call("loadBean", "4"), "anonymousUser");

		final Browser leaving = new Browser().open("/Order.form?OrderId=25");
		leaving.call("loadBean", "25");
		leaving.call("createBean");
		assertHasNot(new Browser().open("/Order.form?OrderId=25").call("loadBean", "25"), "anonymousUser");

		final Browser parent = new Browser().open("/Order.form?OrderId=1");
		parent.call("loadBean", "1");
		final Browser otherParent = new Browser().open("/Order.form?OrderId=24");
		otherParent.call("loadBean", "24");
		final Browser item = new Browser().open("/OrderItem.form?OrderItemId=2&OrderId=1");
		item.call("loadBean", "2");
		item.call("saveBean");
		assertHas(parent.call("getProperty", "name"), "jinde");
		assertHasNot(otherParent.call("getProperty", "name"), "jinde");
	}

	/**
	 * Two windows of one session each keep the order from their own URL instead of sharing one
	 * bean.
	 */
	@Test
	void windowsOfOneSessionKeepTheirOwnBeans() throws Exception {
		final Browser first = new Browser().open("/Order.form?OrderId=19");
		final Browser second = first.window().open("/Order.form?OrderId=22");
		assertHas(first.call("getProperty", "name"), "\"Order 19\"");
		assertHas(second.call("getProperty", "name"), "\"Order 22\"");
	}

	/**
	 * After an upload, done is reported true on the first poll only and false again on the next.
	 * For the second upload, the callback polls up to 100 times at 50 ms until the reply no longer
	 * shows totalSize:-1, and then cancels. The upload reply carries an exception, and the earlier
	 * file stays.
	 */
	@Test
	void uploadSetsTheFileAndItsProgressCompletesIt() throws Exception {
		final Browser form = new Browser().open("/Order.form?OrderId=8");
		assertHas(form.call("getUploadInfo", "attachment"), "done:false");
		form.upload("uploadFile", "attachment", "terms.txt", "Pay within 14 days.", null);
		assertHas(form.call("getProperty", "attachment"), "\"terms.txt\"");
		assertHas(form.call("getUploadInfo", "attachment"), "done:true", ".view.updateDirty(");
		assertHas(form.call("getUploadInfo", "attachment"), "done:false");
		assertHas(form.upload("uploadFile", "attachment", "late.txt", "Cancelled.", () -> {
			for (int i = 0; i < 100 && form.call("getUploadInfo", "attachment").contains("totalSize:-1"); i++) {
				Thread.sleep(50);
			}
			return form.call("cancelUpload", "attachment");
		}), "Exception");
		assertHas(form.call("getProperty", "attachment"), "\"terms.txt\"");
	}

	/**
	 * A plain customer form saves the new name, which a second session then reads back.
	 */
	@Test
	void simpleFormOpensEditsAndSavesACustomer() throws Exception {
		final Browser form = new Browser().open("/Customer.form?CustomerId=3");
		assertHas(form.call("getProperty", "name"), "\"Dvorak\"");
		form.call("setProperty", "name", "Dvorakova");
		assertHas(form.call("saveBean"), "ulo\\u017Een");
		assertHas(new Browser().open("/Customer.form?CustomerId=3").call("getProperty", "name"), "\"Dvorakova\"");
	}

}
