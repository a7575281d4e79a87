package cz.drabevex.mvc.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ResourceBundleMessageSource;

class MessagesTest {

	@Test
	void fieldAndNonFieldMessagesAreKeptApart() {
		final Messages messages = Messages.getInstance().add(new PropertyBindError("name", "errors.required"))
				.add(new SuccessMessage("message.bean.saved"))
				.add(Messages.getInstance().add(new PropertyBindError("note", "errors.required")));
		assertTrue(messages.hasErrors() && messages.hasFieldErrors("name") && !messages.hasFieldErrors("state"));
		messages.removeNonFieldMessages();
		assertEquals(2, messages.getMessages().size());
		messages.removeFieldMessages("name");
		assertFalse(messages.hasFieldErrors("name"));
		assertEquals(1, messages.getErrors().size());
		messages.clear();
		assertFalse(messages.hasErrors());
	}

	@Test
	void formattedMessagesComeFromTheFrameworkBundleInTheGivenLanguage() {
		final ResourceBundleMessageSource bundle = new ResourceBundleMessageSource();
		bundle.setBasename("cz.drabevex.mvc.Application");
		final Messages messages = Messages.getInstance().add(new ConcurrentBeanAccessWarning("jana"))
				.add(new PropertyBindError("name", "errors.required"));
		assertEquals("[{type=warning, property=null, text=The record is being edited by jana; it is open read-only.}, "
				+ "{type=error, property=name, text=This field is required.}]",
				messages.formatMessages(bundle, Locale.ROOT).toString());
		assertEquals("Pole je povinn\u00e9.", messages.formatMessages(bundle, new Locale("cs")).get(1).get("text"));
	}

}
