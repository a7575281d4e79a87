/*
 * Action named "view" that sets the context's render value to 0, against 1 in EditAction, and
 * returns false.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Prepne formular jen ke cteni.
 */
public class ViewAction extends ActionElement implements BeanAction<Object> {

	public ViewAction() {
		super("view");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.setRender(0);
		return false;
	}

}
