/*
 * Checks that OrderFilter.parse binds the property named first to the value parts after it and
 * returns true: empty parts clear state to null, while an unknown name or a missing value returns
 * false.
 */
package cz.drabevex.mvc.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.orders.OrderFilter;

import org.junit.jupiter.api.Test;

class ExampleListFilterTest {

	@Test
	void parseBindsAKnownPropertyAndRefusesOthers() {
		final OrderFilter filter = new OrderFilter();
		filter.setState(new NazevBean(2, "Paid"));
		assertTrue(filter.parse(new String[] { "state", "", "" }));
		assertNull(filter.getState());
		assertTrue(filter.parse(new String[] { "name", "abc" }));
		assertEquals("abc", filter.getName());
		assertFalse(filter.parse(new String[] { "nothing", "abc" }));
		assertFalse(filter.parse(new String[] { "name" }));
	}

}
