/*
 * Action named "edit" that sets the context's render value to 1, against 0 in ViewAction, and
 * returns true.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Prepne formular do editace.
 */
public class EditAction extends ActionElement implements BeanAction<Object> {

	public EditAction() {
		super("edit");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.setRender(1);
		return true;
	}

}
