package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;

public interface BeanFilter<B, F> extends Action {

	void init(ListContextApi<B> context, F filter);

	/**
	 * @return true, pokud se ma seznam znovu nacist
	 */
	boolean process(ListContextApi<B> context, F filter, String[] properties, Messages messages);

}
