package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;

public interface ListAction<B> extends Action {

	/**
	 * @return true, pokud se ma seznam znovu nacist
	 */
	boolean process(ListContextApi<B> context, String[] params, Messages messages);

}
