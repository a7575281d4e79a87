package cz.drabevex.mvc.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Vlastnost je povinna, krome pripadu, kdy jina vlastnost (value[0]) ma nekterou z hodnot
 * value[1..], bez hodnot kdy jina vlastnost neni prazdna.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NotRequiredIf {

	String[] value();

}
