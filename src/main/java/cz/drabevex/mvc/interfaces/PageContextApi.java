/*
 * Page context with a shared context map, module and page name.
 */
package cz.drabevex.mvc.interfaces;

import java.util.Map;

public interface PageContextApi {

	Map<String, Object> getContextMap();

	String getModule();

	String getPageName();

}
