package cz.drabevex.mvc.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.util.CollectionUtils;

import example.orders.OrderFilter;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ExampleListFilterTest {

	@Test
	void searchOverJoinedPropertiesSplitsTheQueryAtEachSpaceAndAtBars() {
		final ExampleListFilter<ExampleBean> filter = new ExampleListFilter<ExampleBean>();
		filter.setSearchProperty("firstName+lastName");
		filter.setSearchString("Jan Novak|Petr");
		filter.setOrderByClause("last_name desc");

		final ExampleBean example = filter.fillExampleBean(new ExampleBean());

		assertEquals(Arrays.asList(
				CollectionUtils.newMap("firstName", "Jan%", "lastName", "Novak%"),
				CollectionUtils.newMap("firstName", "Jan Novak%"),
				CollectionUtils.newMap("firstName", "Petr%")), example.getSearchAlternatives());
		assertEquals("last_name desc", example.getOrderByClause());
	}

	@Test
	void searchOverCommaSeparatedPropertiesGivesOneAlternativeEach() {
		final ExampleListFilter<ExampleBean> filter = new ExampleListFilter<ExampleBean>();
		filter.setSearchProperty("name,customer");
		filter.setSearchString("No");

		assertEquals(Arrays.asList(CollectionUtils.newMap("name", "No%"), CollectionUtils.newMap("customer", "No%")),
				filter.fillExampleBean(new ExampleBean()).getSearchAlternatives());
	}

	@Test
	void parseBindsAKnownPropertyAndRefusesOthers() {
		final OrderFilter filter = new OrderFilter();
		assertTrue(filter.parse(new String[] { "state", "2", "Paid" }));
		assertEquals(Integer.valueOf(2), filter.getState().getId());
		assertEquals("Paid", filter.getState().getLabelText());
		assertTrue(filter.parse(new String[] { "state", "", "" }));
		assertNull(filter.getState());
		assertTrue(filter.parse(new String[] { "name", "abc" }));
		assertEquals("abc", filter.getName());
		assertFalse(filter.parse(new String[] { "nothing", "abc" }));
		assertFalse(filter.parse(new String[] { "name" }));
	}

}
