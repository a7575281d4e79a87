/*
 * Synchronized bean context for order items, registered with a parentContexts property listing the
 * single entry "Order".
 */
package example.orders;

import cz.drabevex.mvc.context.BeanContext;
import cz.drabevex.mvc.context.annotations.SynchronizedContext;
import cz.drabevex.mvc.spring.ListRow;
import cz.drabevex.mvc.spring.Property;
import cz.drabevex.mvc.spring.SpringBean;

@SynchronizedContext
@SpringBean(properties = @Property(name = "parentContexts", list = @ListRow("Order")))
public class OrderItemBeanContext extends BeanContext<OrderItem, OrderItemExample> {

}
