/*
 * Form validator that reports a required-field error on customer when the order is PAID and its
 * customer is null, empty or whitespace; otherwise it returns the messages with nothing added.
 */
package example.orders;

import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.spring.context.FormComponent;
import cz.drabevex.mvc.validation.BeanContextValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * A paid order needs a customer.
 */
@SpringBean
@FormComponent
public class OrderValidator implements BeanContextValidator<Order> {

	@Override
	public Messages validate(final BeanContextApi<Order> context, final Order order) {
		final Messages messages = Messages.getInstance();
		// State is checked first, so orders that are not PAID never look at customer.
		if (order.getState() == OrderState.PAID && StringUtils.isBlank(order.getCustomer())) {
			messages.add(new PropertyBindError("customer", "errors.required"));
		}
		return messages;
	}

}
