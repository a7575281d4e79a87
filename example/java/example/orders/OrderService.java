/*
 * In-memory order service seeded with 25 orders spread over five customers and the three states.
 */
package example.orders;

import cz.drabevex.mvc.spring.SpringBean;

@SpringBean(id = "orderService")
public class OrderService extends MemoryService<Order, OrderExample> {

	private static final String[] CUSTOMERS = { "Novak", "Svoboda", "Dvorak", "Novotny", "Cerny" };

	public OrderService() {
		for (int i = 1; i <= 25; i++) {
			final Order order = create();
			order.setName(String.format("Order %02d", i));
			// Customer index i % 5: order 1 goes to Svoboda, order 5 to Novak.
			order.setCustomer(CUSTOMERS[i % CUSTOMERS.length]);
			// State index i % 3 uses ordinals: order 1 is SENT, order 2 PAID, order 3 NEW.
			order.setState(OrderState.values()[i % 3]);
			// SENT orders need a note to pass the note's RequiredIf rule.
			order.setNote(order.getState() == OrderState.SENT ? "sent" : null);
			save(order);
		}
	}

	@Override
	public Order create() {
		return new Order();
	}

	@Override
	public OrderExample createExample() {
		return new OrderExample();
	}

}
