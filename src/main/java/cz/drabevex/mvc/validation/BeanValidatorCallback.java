/*
 * Component contract for validating a whole bean inside its context, returning the resulting
 * messages.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.messages.Messages;

public interface BeanValidatorCallback<B> extends Component {

	Messages validate(BeanContextApi<B> context, B bean);

}
