package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.messages.Messages;

public interface FieldValidator<B> {

	/**
	 * Zpravy k hodnote value zadavane do vlastnosti property.
	 */
	Messages validate(B bean, String property, String value);

}
