/*
 * Exercises Binder: string conversion through nested and indexed paths, bean creation from an id,
 * resolution of generic and module types, property copying, brace-form toString and JSON output,
 * and enum labels.
 */
package cz.drabevex.mvc.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.filters.NazevBean;
import cz.drabevex.mvc.validation.ValidationTest;

import example.orders.Order;
import example.orders.OrderFilter;
import example.orders.OrderItem;
import example.orders.OrderState;

import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class BinderTest {

	@Test
	void nestedAndIndexedPathsConvertStringsToThePropertyType() {
		final Order order = new Order();
		// The list needs an element at index 0 before any items[0] path can be set.
		order.getItems().add(new OrderItem());
		Binder.set(order, "items[0].quantity", "5");
		Binder.set(order, "items[0].last", "true");
		Binder.set(order, "itemsTemplate.poradi", "3");
		Binder.set(order, "state", "PAID");
		final ValidationTest.Delivery delivery = new ValidationTest.Delivery();
		Binder.set(delivery, "day", "2026-12-18");
		assertEquals("2026-12-18", new SimpleDateFormat("yyyy-MM-dd").format(delivery.getDay()));
		// The string "5" must come back as an Integer for this assertion to pass.
		assertEquals(5, Binder.get(order, "items[0].quantity"));
		assertEquals(true, order.getItems().get(0).isLast());
		assertEquals(Short.valueOf((short) 3), order.getItemsTemplate().getPoradi());
		assertEquals(OrderState.PAID, order.getState());
		// A null value clears the property instead of failing conversion.
		Binder.set(order, "state", null);
		assertNull(order.getState());
	}

	@Test
	void beansConvertFromAnId() {
		final OrderFilter filter = new OrderFilter();
		// As in the plain-id form of StringToBeanConverterFactory, only the id is set.
		Binder.set(filter, "state", "1");
		assertEquals(Integer.valueOf(1), filter.getState().getId());
		assertNull(filter.getState().getNazev());
	}

	@Test
	void typesOfPathsAndOfModuleProperties() {
		final ParameterizedType items = (ParameterizedType) Binder.type(new Order(), "items");
		assertEquals(List.class, Binder.typeClass(items));
		assertEquals(OrderItem.class, Binder.listEntryType(items));
		// Types can also be looked up by package and simple class name; an unknown property or
		// class gives null rather than an exception.
		assertEquals(Integer.class, Binder.type("example.orders", "Order", "items[0].quantity"));
		assertEquals(OrderState.class, Binder.listEntryType(Binder.type("example.orders", "Order", "tags")));
		assertNull(Binder.type("example.orders", "Order", "nothing"));
		assertNull(Binder.type("example.orders", "Nothing", "name"));
	}

	@Test
	void copyLabelsAndJson() {
		final OrderFilter filter = new OrderFilter();
		filter.setName("mine");
		filter.setState(new NazevBean(2, "Paid"));
		final OrderFilter copy = new OrderFilter();
		Binder.copyBeanProperties(filter, copy);
		assertEquals("mine", copy.getName());
		assertTrue(filter.toString().startsWith("{") && filter.toString().contains("name:'mine'")
				&& filter.toString().contains("state:'"), filter.toString());
		// The single quote is escaped with a backslash, the same escape that
		// StringToBeanConverterFactory's brace parser removes.
		assertTrue(Binder.toJSON(new NazevBean(2, "it's")).contains("labelText:'it\\'s'"));

		final List<EnumLabel> labels = Binder.labels(OrderState.class);
		assertEquals("OrderState.SENT", labels.get(1).getLabelText());
		assertEquals("SENT", labels.get(1).getLabelValue());
		assertEquals("2", Binder.labels(NazevBeanEnum.class).get(0).getLabelValue());
	}

	/**
	 * Implements EnumLabel, so its label value is "2" rather than the constant name TWO.
	 */
	enum NazevBeanEnum implements EnumLabel {
		TWO;

		@Override
		public String getLabelText() {
			return "two";
		}

		@Override
		public String getLabelValue() {
			return "2";
		}
	}

}
