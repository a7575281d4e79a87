package cz.drabevex.mvc.messages;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;

/**
 * Zpravy jednoho volani kontextu.
 */
public interface Messages {

	static Messages getInstance() {
		return new MessagesImpl();
	}

	/**
	 * Null se ignoruje.
	 */
	Messages add(Message message);

	/**
	 * Prida vsechny zpravy; null se ignoruje.
	 */
	Messages add(Messages messages);

	void clear();

	boolean hasErrors();

	boolean hasFieldErrors(String property);

	void removeFieldMessages(String property);

	void removeNonFieldMessages();

	/**
	 * Kopie seznamu chyb.
	 */
	List<Message> getErrors();

	List<Message> getMessages();

	/**
	 * Zpravy jako mapy type, property a text v danem jazyce.
	 */
	List<Map<String, String>> formatMessages(MessageSource messageSource, Locale locale);

}
