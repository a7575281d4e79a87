/*
 * Lazy-init choice for SpringBean; DEFAULT keeps the definition's setting.
 */
package cz.drabevex.mvc.spring;

public enum LazyInit {

	DEFAULT, TRUE, FALSE

}
