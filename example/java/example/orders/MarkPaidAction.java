/*
 * Grid action that marks as paid each order whose id is passed as a parameter, then reports one
 * success message.
 */
package example.orders;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.interfaces.ListAction;
import cz.drabevex.mvc.interfaces.ListContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.spring.context.GridComponent;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Marks the orders whose ids are given as paid.
 */
@SpringBean
@GridComponent
public class MarkPaidAction extends ActionElement implements ListAction<Order> {

	/**
	 * Injected order service that loads and stores the orders this action changes.
	 */
	@Autowired
	private OrderService orderService;

	@Override
	public boolean process(final ListContextApi<Order> context, final String[] params, final Messages messages) {
		// Each parameter must be a decimal integer id; for params {"3", "7"} orders 3 and 7 become
		// PAID.
		for (final String id : params) {
			final Order order = orderService.get(Integer.valueOf(id));
			order.setState(OrderState.PAID);
			// get returns a copy, so the changed state reaches the store only through this save.
			orderService.save(order);
		}
		// One message is added after the whole loop, however many ids were given, including none.
		messages.add(new SuccessMessage("message.bean.saved"));
		return true;
	}

}
