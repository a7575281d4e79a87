/*
 * Runtime type annotation listing default order-by settings per grid property. Its
 * @PropertyMapping meta-annotation declares a MAP property named columnMapping, keyed by each
 * entry's property attribute, with that entry's orderBy array as the value.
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
 * Anotace, pomoci ktere se definuje defaultni order-by podminka
 * pri natazeni zaznamu do gridu.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "columnMapping", 
                 type = PropertyType.MAP,
                 attrs = { @Attr(name = "keyAttribute", value = "property"),
                           @Attr(name = "valueAttribute", value = "orderBy") })
public @interface GridOrderBy {
	
	OrderBy[] value();

	// One map entry: property is the key and orderBy holds one or more order-by parts for it.
	@interface OrderBy {
		
		String property();
		String[] orderBy();
		
	}

}
