/*
 * Form callback that trims the customer text of the order being edited and returns true. The order
 * is changed in place, so the trimmed value is what the form holds from then on.
 */
package example.orders;

import cz.drabevex.mvc.interfaces.BeanCallback;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.spring.context.FormCallback;

/**
 * Trims the customer's name and has the form shown again.
 */
@SpringBean
@FormCallback("customer")
public class CustomerCallback implements BeanCallback<Order> {

	@Override
	public boolean process(final BeanContextApi<Order> context, final Order order, final Messages messages) {
		order.setCustomer(order.getCustomer().trim());
		return true;
	}

}
