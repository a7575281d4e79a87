/*
 * List context for customers, using SimpleListContext's behaviour with nothing added.
 */
package example.orders;

import cz.drabevex.mvc.context.SimpleListContext;
import cz.drabevex.mvc.spring.SpringBean;

@SpringBean
public class CustomerListContext extends SimpleListContext<Customer> {

}
