/*
 * Action named "save" that is also a validation callback: validate returns the messages from the
 * context's validator, and process saves the bean and adds the save success message. Process does
 * not check validation results itself; the caller must run validate first.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.validation.BeanValidatorCallback;

/**
 * Ulozi bean, pokud validace nenasla chyby.
 */
public class SaveAction extends ActionElement implements BeanAction<Object>, BeanValidatorCallback<Object> {

	public SaveAction() {
		super("save");
	}

	@Override
	public Messages validate(final BeanContextApi<Object> context, final Object bean) {
		return context.invokeValidator();
	}

	@Override
	public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
			final Messages messages) {
		context.invokeSaveMethod();
		context.addSaveSuccessMessage();
		return true;
	}

}
