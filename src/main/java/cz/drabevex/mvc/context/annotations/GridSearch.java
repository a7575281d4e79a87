/*
 * Runtime type annotation that ties search fields to query definitions. Its @PropertyMapping
 * meta-annotation declares a MAP property named searchMapping, keyed by each Mapping's property,
 * with its query array as the value.
 */
package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.PropertyMapping;
import cz.drabevex.mvc.spring.PropertyMapping.Attr;
import cz.drabevex.mvc.spring.PropertyMapping.PropertyType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace, pomoci ktere se definuje vztah mezi vyhledavacim polem
 * a databazovymi sloupci.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "searchMapping",
                 type = PropertyType.MAP,
                 attrs = { @Attr(name = "keyAttribute", value = "property"),
                           @Attr(name = "valueAttribute", value = "query") })
public @interface GridSearch {
	
	Mapping[] value();

	// One map entry: property names the search field and query lists the parts bound to it.
	@interface Mapping {

		String property();
		String[] query();
		
	}

}
