/*
 * Queues calls to script functions for the script sessions of the current DWR target via
 * ScriptSessions.addFunctionCall. Page calls build the function name by plain concatenation, so a
 * member must start with a dot: "OrderList" plus ".view.showBean" calls OrderList.view.showBean
 * with the bean as its only argument.
 */
package cz.drabevex.mvc.dwr.util;

import java.util.List;

import org.directwebremoting.ScriptSessions;

/**
 * Volani skriptu na strance (script session) aktualniho cile DWR.
 */
public final class PageUtil {

	private PageUtil() {
	}

	public static void addCall(final String function, final Object... args) {
		ScriptSessions.addFunctionCall(function, args);
	}

	/**
	 * Vola pageName + member, napr. "OrderList" + ".view.selectColumn".
	 */
	public static void addPageCall(final String pageName, final String member, final Object... args) {
		addCall(pageName + member, args);
	}

	public static void showBean(final String pageName, final Object bean) {
		addPageCall(pageName, ".view.showBean", bean);
	}

	public static void editBean(final String pageName, final Object bean) {
		addPageCall(pageName, ".view.editBean", bean);
	}

	/**
	 * The whole list goes as one argument, so the page function receives an array of field names.
	 */
	public static void hideFields(final String pageName, final List<String> fields) {
		addPageCall(pageName, ".view.hideFields", fields);
	}

	public static void showMessages(final Object messages) {
		addCall("mvc.showMessages", messages);
	}

}
