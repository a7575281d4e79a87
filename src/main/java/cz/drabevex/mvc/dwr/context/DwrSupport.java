/*
 * Base for contexts called through DWR, holding request parameters, pending Messages and an
 * optional MessageSource. showMessages formats messages for the current locale and drops non-error
 * ones when disableInfoMessages is set. It then pushes the rest to the calling page's script
 * session. dispatchError logs a failure and returns an unchecked exception for the caller to
 * throw.
 */
package cz.drabevex.mvc.dwr.context;

import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Zaklad kontextu volaneho pres DWR: parametry pozadavku stranky, zpravy a jejich zobrazeni,
 * lokalizace a hlaseni chyb.
 */
public abstract class DwrSupport {

	private static final Logger log = LoggerFactory.getLogger(DwrSupport.class);

	protected Map<String, String[]> requestParameters = CollectionUtils.newMap();

	protected Messages messages = Messages.getInstance();

	@Autowired(required = false)
	protected MessageSource messageSource;

	/**
	 * Na stranku jdou jen chybove zpravy.
	 */
	protected boolean disableInfoMessages = false;

	private String beansPackage;

	public Locale getLocale() {
		return LocaleContextHolder.getLocale();
	}

	public String getLocalizedMessage(final String code) {
		// The code doubles as the default, so an unknown code comes back unchanged; needs
		// messageSource to be injected, as the field is optional.
		return messageSource.getMessage(code, null, code, getLocale());
	}

	/**
	 * Posle naformatovane zpravy na stranku aktualniho volani.
	 */
	public void showMessages() {
		final List<Map<String, String>> formatted = CollectionUtils.newList();
		for (final Map<String, String> message : messages.formatMessages(messageSource, getLocale())) {
			// Error messages always pass; the others only while info messages are enabled.
			if (!disableInfoMessages || "error".equals(message.get("type"))) {
				formatted.add(message);
			}
		}
		// Outside a DWR call there is no WebContext, so the formatted messages are not sent.
		if (WebContextFactory.get() != null) {
			Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

				@Override
				public void run() {
					PageUtil.showMessages(formatted);
				}
			});
		}
	}

	/**
	 * Zaloguje chybu a vrati ji jako RuntimeException k vyhozeni.
	 */
	public RuntimeException dispatchError(final Throwable t) {
		log.error("Remote call of " + getClass().getSimpleName() + " failed", t);
		// Runtime exceptions pass through unchanged; checked ones are wrapped in
		// IllegalStateException with the cause kept.
		return t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t.getMessage(), t);
	}

	public String getBeansPackage() {
		// Resolved once and cached; without a lock two threads may both resolve it, which gives
		// the same value.
		if (beansPackage == null) {
			beansPackage = resolveBeansPackage();
		}
		return beansPackage;
	}

	protected String resolveBeansPackage() {
		// getClass is the runtime class, so the default is the concrete subclass's package.
		return getClass().getPackage().getName();
	}

}
