/*
 * Bean that supplies a text label for navigation.
 */
package cz.drabevex.mvc.bean.core;

public interface BeanWithNavigation {

	String getNavLabel();

}
