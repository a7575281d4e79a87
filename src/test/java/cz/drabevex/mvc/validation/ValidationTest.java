/*
 * Drives MetadataDrivenFieldValidator on single properties of sample beans. It covers an empty
 * value for an optional field, a date in a format the validator refuses, and the RequiredIf and
 * NotRequiredIf annotations, whose outcome depends on another property of the same bean. The
 * nested Delivery bean carries those annotations.
 */
package cz.drabevex.mvc.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;

import example.orders.OrderItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ValidationTest {

	/**
	 * Turns each error into "property:code"; the cast means every error must be a
	 * PropertyBindError.
	 */
	private static List<String> errors(final Messages messages) {
		final List<String> result = new ArrayList<String>();
		for (final Message m : messages.getErrors()) {
			result.add(((PropertyBindError) m).getProperty() + ":" + m.getCode());
		}
		return result;
	}

	/**
	 * An empty quantity on an item passes, while "18/12" for the Date field day is refused with
	 * errors.conversion.
	 */
	@Test
	void fieldValidatorLetsAnEmptyOptionalValuePassAndRefusesAnotherDateFormat() {
		final MetadataDrivenFieldValidator<Object> validator = new MetadataDrivenFieldValidator<Object>();
		assertFalse(validator.validate(new OrderItem(), "quantity", "").hasErrors());
		assertEquals("[day:errors.conversion]", errors(validator.validate(new Delivery(), "day", "18/12")).toString());
	}

	/**
	 * address is required until pickup equals "yes". contact is required only while pickup holds a
	 * value, and becomes optional again once pickup is null.
	 */
	@Test
	void requiredIfAndNotRequiredIfFollowTheOtherProperty() {
		final MetadataDrivenFieldValidator<Object> validator = new MetadataDrivenFieldValidator<Object>();
		final Delivery delivery = new Delivery();
		assertTrue(validator.validate(delivery, "address", "").hasFieldErrors("address"));
		delivery.setPickup("yes");
		assertFalse(validator.validate(delivery, "address", "").hasErrors());
		assertTrue(validator.validate(delivery, "contact", "").hasFieldErrors("contact"));
		delivery.setPickup(null);
		assertFalse(validator.validate(delivery, "contact", "").hasErrors());
	}

	public static class Delivery {

		private String pickup;
		private Date day;
		/**
		 * In the test, address stops being required once pickup holds "yes".
		 */
		@NotRequiredIf({ "pickup", "yes" })
		private String address;
		/**
		 * In the test, contact is required while pickup is non-null.
		 */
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
