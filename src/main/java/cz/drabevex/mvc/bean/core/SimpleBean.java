/*
 * Bean that reports whether it holds a value.
 */
package cz.drabevex.mvc.bean.core;

public interface SimpleBean {

	boolean notEmpty();

}
