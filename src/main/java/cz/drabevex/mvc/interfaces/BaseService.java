/*
 * Context service that can create a new bean instance.
 */
package cz.drabevex.mvc.interfaces;

public interface BaseService<B> extends ContextService<B> {

	B create();

}
