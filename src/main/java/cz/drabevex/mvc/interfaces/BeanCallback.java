package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;

public interface BeanCallback<B> extends Component {

	/**
	 * @return true, pokud se ma bean znovu zobrazit
	 */
	boolean process(BeanContextApi<B> context, B bean, Messages messages);

}
