/*
 * Context service that returns its beans from a list() call with no arguments.
 */
package cz.drabevex.mvc.interfaces;

import java.util.List;

public interface SimpleListService<B> extends ContextService<B> {

	List<B> list();

}
