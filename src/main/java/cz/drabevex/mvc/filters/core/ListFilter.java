/*
 * List filter exposing search property, order-by clause and emptiness check.
 */
package cz.drabevex.mvc.filters.core;

public interface ListFilter {

	String getSearchProperty();

	String getOrderByClause();

	boolean notEmpty();

}
