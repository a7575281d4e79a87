/*
 * Bean context for orders, paired with OrderExample queries.
 */
package example.orders;

import cz.drabevex.mvc.context.BeanContext;
import cz.drabevex.mvc.spring.SpringBean;

@SpringBean
public class OrderBeanContext extends BeanContext<Order, OrderExample> {

}
