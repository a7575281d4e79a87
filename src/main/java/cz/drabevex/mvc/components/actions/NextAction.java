/*
 * Action named "next" that has the context load the following bean; it returns false, as
 * PrevAction and ViewAction do.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Nasledujici polozka.
 */
public class NextAction extends ActionElement implements BeanAction<Object> {

	public NextAction() {
		super("next");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.loadNextBean();
		return false;
	}

}
