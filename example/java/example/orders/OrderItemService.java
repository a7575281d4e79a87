/*
 * In-memory order item service seeded with three items for each of orders 1 to 3.
 */
package example.orders;

import cz.drabevex.mvc.spring.SpringBean;

@SpringBean(id = "orderItemService")
public class OrderItemService extends MemoryService<OrderItem, OrderItemExample> {

	public OrderItemService() {
		for (int order = 1; order <= 3; order++) {
			// Items get ids 1 to 9 in loop order, so the third item of order 2 has id 6.
			for (short poradi = 1; poradi <= 3; poradi++) {
				final OrderItem item = create();
				item.setMasterId(order);
				item.setPoradi(poradi);
				// Only the third item of each order is marked last; its quantity equals its
				// position.
				item.setLast(poradi == 3);
				item.setProduct("Product " + order + "." + poradi);
				item.setQuantity((int) poradi);
				save(item);
			}
		}
	}

	@Override
	public OrderItem create() {
		return new OrderItem();
	}

	@Override
	public OrderItemExample createExample() {
		return new OrderItemExample();
	}

}
