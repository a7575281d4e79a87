package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Na anotaci: jeji hodnota nastavi vlastnost name beanu, jehoz trida je anotovana. BEAN: instance
 * tridy z value(); MAP: z kazdeho prvku value() klic (atribut keyAttribute) a hodnota (atribut
 * valueAttribute, pole spojene carkou).
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyMapping {

	String name();

	PropertyType type();

	Attr[] attrs() default {};

	@Target({})
	@Retention(RetentionPolicy.RUNTIME)
	@interface Attr {

		String name();

		String value();

	}

	enum PropertyType {
		BEAN, MAP
	}

}
