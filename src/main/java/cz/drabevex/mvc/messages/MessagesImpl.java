/*
 * Collects the user messages of one context call in insertion order and answers questions about
 * them. Errors are recognised by Message.isError, while field messages are PropertyBindError
 * instances matched by exact property name. Callers add messages or whole Messages sets, prune
 * them by field or keep only field errors, then turn the rest into maps of type, property and
 * localized text for the page.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;

public class MessagesImpl implements Messages {

	/**
	 * Shared by every method; getMessages hands out this same list, so callers that change it
	 * change this instance.
	 */
	private final List<Message> messages = CollectionUtils.newList();

	@Override
	public Messages add(final Message message) {
		if (message != null) {
			messages.add(message);
		}
		return this;
	}

	@Override
	public Messages add(final Messages other) {
		// Adding an instance to itself is ignored, so its messages are never duplicated.
		if (other != null && other != this) {
			messages.addAll(other.getMessages());
		}
		return this;
	}

	@Override
	public void clear() {
		messages.clear();
	}

	@Override
	public boolean hasErrors() {
		// Builds a fresh error list on each call; e.g. one warning and one PropertyBindError give
		// a single-element list, so the result is true.
		return !getErrors().isEmpty();
	}

	@Override
	public boolean hasFieldErrors(final String property) {
		for (final Message m : messages) {
			if (m.isError() && isFieldMessage(m, property)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void removeFieldMessages(final String property) {
		for (final Iterator<Message> it = messages.iterator(); it.hasNext();) {
			if (isFieldMessage(it.next(), property)) {
				it.remove();
			}
		}
	}

	@Override
	public void removeNonFieldMessages() {
		for (final Iterator<Message> it = messages.iterator(); it.hasNext();) {
			// Keeps only PropertyBindError entries; warnings, successes and errors not tied to a
			// property are all dropped.
			if (!(it.next() instanceof PropertyBindError)) {
				it.remove();
			}
		}
	}

	@Override
	public List<Message> getErrors() {
		final List<Message> errors = CollectionUtils.newList();
		for (final Message m : messages) {
			if (m.isError()) {
				errors.add(m);
			}
		}
		return errors;
	}

	@Override
	public List<Message> getMessages() {
		return messages;
	}

	@Override
	public List<Map<String, String>> formatMessages(final MessageSource messageSource, final Locale locale) {
		final List<Map<String, String>> result = CollectionUtils.newList();
		for (final Message m : messages) {
			// Messages not tied to a property get a null property in their map.
			final String property = m instanceof PropertyBindError ? ((PropertyBindError) m).getProperty() : null;
			result.add(CollectionUtils.<String, String> newMap("type", m.getType(), "property", property, "text",
					m.format(messageSource, locale)));
		}
		return result;
	}

	private static boolean isFieldMessage(final Message m, final String property) {
		// Only a PropertyBindError with an equal property name counts; any other message never
		// matches.
		return m instanceof PropertyBindError && ((PropertyBindError) m).getProperty().equals(property);
	}

}
