/*
 * List page context reporting whether a filter is active and its name.
 */
package cz.drabevex.mvc.interfaces;

public interface ListContextApi<B> extends PageContextApi {

	boolean hasActiveFilter();

	String getFilterName();

}
