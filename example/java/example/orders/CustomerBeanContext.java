/*
 * Customer bean context whose save passes the context's current bean to its bean service.
 */
package example.orders;

import cz.drabevex.mvc.context.SimpleBeanContext;
import cz.drabevex.mvc.spring.SpringBean;

@SpringBean
public class CustomerBeanContext extends SimpleBeanContext<Customer> {

	@Override
	public void invokeSaveMethod() {
		beanService.save(bean);
	}

}
