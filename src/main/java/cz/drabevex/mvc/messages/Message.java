package cz.drabevex.mvc.messages;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Zprava pro uzivatele dana kodem z bundlu a argumenty.
 */
public abstract class Message {

	private final String code;
	private final Object[] args;

	protected Message(final String code, final Object... args) {
		this.code = code;
		this.args = args;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Typ zpravy pro stranku: error, warning nebo success.
	 */
	public abstract String getType();

	public boolean isError() {
		return "error".equals(getType());
	}

	public String format(final MessageSource messageSource, final Locale locale) {
		return messageSource.getMessage(code, args, code, locale);
	}

}
