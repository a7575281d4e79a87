/*
 * Error bound to a named bean property, so MessagesImpl can select it by property name; its type
 * is always "error".
 */
package cz.drabevex.mvc.messages;

/**
 * Chyba hodnoty vlastnosti beanu.
 */
public class PropertyBindError extends Message {

	private final String property;

	public PropertyBindError(final String property, final String code, final Object... args) {
		super(code, args);
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	@Override
	public String getType() {
		return "error";
	}

}
