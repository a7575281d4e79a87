/*
 * Message whose type is "warning", so isError() is false.
 */
package cz.drabevex.mvc.messages;

public class WarningMessage extends Message {

	public WarningMessage(final String code, final Object... args) {
		super(code, args);
	}

	@Override
	public String getType() {
		return "warning";
	}

}
