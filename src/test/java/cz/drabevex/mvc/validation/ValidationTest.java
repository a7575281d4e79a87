package cz.drabevex.mvc.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;

import example.orders.Order;
import example.orders.OrderItem;
import example.orders.OrderState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ValidationTest {

	private static List<String> errors(final Messages messages) {
		final List<String> result = new ArrayList<String>();
		for (final Message m : messages.getErrors()) {
			result.add(((PropertyBindError) m).getProperty() + ":" + m.getCode());
		}
		return result;
	}

	@Test
	void fieldValidatorChecksRequiredAndConvertibleValues() {
		final MetadataDrivenFieldValidator<Object> validator = new MetadataDrivenFieldValidator<Object>();
		final OrderItem item = new OrderItem();
		assertEquals("[product:errors.required]", errors(validator.validate(item, "product", " ")).toString());
		assertEquals("[quantity:errors.conversion]", errors(validator.validate(item, "quantity", "x")).toString());
		assertFalse(validator.validate(item, "quantity", "7").hasErrors());
		assertFalse(validator.validate(item, "quantity", "").hasErrors());
		assertFalse(validator.validate(new Delivery(), "day", "2026-12-18").hasErrors());
		assertTrue(validator.validate(new Delivery(), "day", "18/12").hasFieldErrors("day"));
	}

	@Test
	void requiredIfAndNotRequiredIfFollowTheOtherProperty() {
		final MetadataDrivenFieldValidator<Object> validator = new MetadataDrivenFieldValidator<Object>();
		final Order order = new Order();
		order.setState(OrderState.SENT);
		assertTrue(validator.validate(order, "note", "").hasFieldErrors("note"));
		order.setState(OrderState.NEW);
		assertFalse(validator.validate(order, "note", "").hasErrors());

		final Delivery delivery = new Delivery();
		assertTrue(validator.validate(delivery, "address", "").hasFieldErrors("address"));
		delivery.setPickup("yes");
		assertFalse(validator.validate(delivery, "address", "").hasErrors());
		assertTrue(validator.validate(delivery, "contact", "").hasFieldErrors("contact"));
		delivery.setPickup(null);
		assertFalse(validator.validate(delivery, "contact", "").hasErrors());
	}

	@Test
	void beanValidatorChecksEveryPropertyAndPrefixesNestedOnes() {
		final Order order = new Order();
		order.setState(OrderState.SENT);
		assertEquals("[name:errors.required, note:errors.required]",
				errors(new MetadataDrivenBeanValidator<Order>().validate(null, order)).toString());
		final Messages messages = Messages.getInstance();
		new MetadataDrivenBeanValidator<Order>().validateBean("itemsTemplate", new OrderItem(), messages);
		assertEquals("[itemsTemplate.product:errors.required]", errors(messages).toString());
	}

	public static class Delivery {

		private String pickup;
		private Date day;
		@NotRequiredIf({ "pickup", "yes" })
		private String address;
		@RequiredIf("pickup")
		private String contact;

		public String getPickup() {
			return pickup;
		}

		public void setPickup(final String pickup) {
			this.pickup = pickup;
		}

		public Date getDay() {
			return day;
		}

		public void setDay(final Date day) {
			this.day = day;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(final String address) {
			this.address = address;
		}

		public String getContact() {
			return contact;
		}

		public void setContact(final String contact) {
			this.contact = contact;
		}
	}

}
