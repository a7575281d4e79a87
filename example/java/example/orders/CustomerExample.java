/*
 * Query object for customer lists, with no criteria beyond ExampleBean's.
 */
package example.orders;

import cz.drabevex.mvc.bean.core.ExampleBean;

public class CustomerExample extends ExampleBean {
}
