package cz.drabevex.mvc.validation;

/**
 * Validator beanu, ktery dodava aplikace jako Spring bean.
 */
public interface BeanContextValidator<B> extends BeanValidatorCallback<B> {

}
