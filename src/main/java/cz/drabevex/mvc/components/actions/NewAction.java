/*
 * Action named "new" that only asks the context to create a bean and returns true; the bean,
 * params and messages passed in go unused.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Novy bean ze service.
 */
public class NewAction extends ActionElement implements BeanAction<Object> {

	public NewAction() {
		super("new");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.invokeCreateMethod();
		return true;
	}

}
