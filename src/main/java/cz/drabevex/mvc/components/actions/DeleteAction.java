/*
 * Action named "delete" through ActionElement's constructor: it deletes the current bean through
 * the context, adds the delete success message, then creates a new bean.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Smaze bean a formular dostane novy.
 */
public class DeleteAction extends ActionElement implements BeanAction<Object> {

	public DeleteAction() {
		super("delete");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.invokeDeleteMethod();
		context.addDeleteSuccessMessage();
		// Creating a bean after the delete leaves the form holding a fresh bean, not the deleted
		// one.
		context.invokeCreateMethod();
		return true;
	}

}
