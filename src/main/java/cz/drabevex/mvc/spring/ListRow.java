/*
 * One list entry, usable only as an attribute value such as Property.list.
 */
package cz.drabevex.mvc.spring;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ListRow {

	String value();

}
