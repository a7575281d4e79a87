package cz.drabevex.mvc.spring;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Hodnota vlastnosti beanu: value, nebo seznam list.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

	String name();

	String value() default "";

	ListRow[] list() default {};

}
