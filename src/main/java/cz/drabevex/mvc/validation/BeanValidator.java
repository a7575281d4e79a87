package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

public interface BeanValidator<B> {

	Messages validate(BeanContextApi<B> context, B bean);

	/**
	 * Overi vnoreny bean; chyby jdou pod jmeny "property.".
	 */
	void validateBean(String property, Object bean, Messages messages);

}
