package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;

public interface BeanAction<B> extends Action {

	/**
	 * @return true, pokud se ma bean znovu zobrazit
	 */
	boolean process(BeanContextApi<B> context, B bean, String[] params, Messages messages);

}
