package cz.drabevex.mvc.spring.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Callback formulare pro vlastnosti value (bez nich pro cely bean), pripadne jen pro moduly
 * modules.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FormCallback {

	String[] value() default {};

	Mapping[] modules() default {};

	@Target({})
	@Retention(RetentionPolicy.RUNTIME)
	@interface Mapping {

		Class<?> moduleBean() default Object.class;

		String moduleName() default "";

		String[] properties() default {};

	}

}
