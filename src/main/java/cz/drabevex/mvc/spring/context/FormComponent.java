package cz.drabevex.mvc.spring.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Komponenta formulare: bean s touto anotaci se injectuje do pole kontextu se stejnou anotaci.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FormComponent {

	boolean suppressDefaultAutowire() default false;

}
