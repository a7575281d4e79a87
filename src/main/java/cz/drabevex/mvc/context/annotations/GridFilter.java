/*
 * Runtime annotation for a type that names a filter class through value; its @PropertyMapping
 * meta-annotation binds it to a BEAN-kind property called filter.
 */
package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.PropertyMapping;
import cz.drabevex.mvc.spring.PropertyMapping.PropertyType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mapování vygenerovaného indexBeanu na daný filtr.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "filter", type = PropertyType.BEAN)
public @interface GridFilter {
	
	Class<?> value();

}
