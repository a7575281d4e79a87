package cz.drabevex.mvc.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Vlastnost je povinna, kdyz jina vlastnost (value[0]) ma nekterou z hodnot value[1..], bez
 * hodnot kdyz jina vlastnost neni prazdna.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredIf {

	String[] value();

}
