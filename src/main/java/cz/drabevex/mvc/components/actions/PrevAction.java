/*
 * Action named "prev" that has the context load the preceding bean; it returns false, as
 * NextAction and ViewAction do.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Predchozi polozka.
 */
public class PrevAction extends ActionElement implements BeanAction<Object> {

	public PrevAction() {
		super("prev");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.loadPrevBean();
		return false;
	}

}
