/*
 * Query object for order lists; OrderFilter adds a state criterion.
 */
package example.orders;

import cz.drabevex.mvc.bean.core.ExampleBean;

public class OrderExample extends ExampleBean {
}
