/*
 * Message whose type is "success", so isError() is false.
 */
package cz.drabevex.mvc.messages;

public class SuccessMessage extends Message {

	public SuccessMessage(final String code, final Object... args) {
		super(code, args);
	}

	@Override
	public String getType() {
		return "success";
	}

}
