/*
 * Bean action named "copy" that has the context copy its bean.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Kopie beanu ze service.
 */
public class CopyAction extends ActionElement implements BeanAction<Object> {

	public CopyAction() {
		super("copy");
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		// Bean and params are ignored; the context does the copy and true is returned.
		context.invokeCopyMethod();
		return true;
	}

}
