/*
 * Bean with touch and untouch calls and an emptiness check.
 */
package cz.drabevex.mvc.bean.core;

public interface EditableBean {

	void touch();

	void untouch();

	boolean empty();

}
