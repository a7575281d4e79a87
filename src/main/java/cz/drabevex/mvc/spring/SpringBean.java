package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Deklarace Spring beanu. Na tride: bean tridy type, bez type sama anotovana trida. Na poli: bean
 * typu pole pojmenovany jako pole.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringBean {

	String id() default "";

	Class<?> type() default Object.class;

	Autowire autowire() default Autowire.NO;

	LazyInit lazyInit() default LazyInit.DEFAULT;

	Property[] properties() default {};

}
