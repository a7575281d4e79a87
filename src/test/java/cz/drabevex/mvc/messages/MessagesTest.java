/*
 * Checks that formatMessages turns a warning and a property bind error into maps with type, text
 * and property keys. The text is taken from the framework bundle with the message's arguments and
 * in the locale passed, so one Messages list can be rendered in several languages.
 */
package cz.drabevex.mvc.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ResourceBundleMessageSource;

class MessagesTest {

	@Test
	void formattedMessagesComeFromTheFrameworkBundleInTheGivenLanguage() {
		final ResourceBundleMessageSource bundle = new ResourceBundleMessageSource();
		bundle.setBasename("cz.drabevex.mvc.Application");
		// The formatted maps keep the order of the add calls, which the index-based assertions
		// rely on.
		final Messages messages = Messages.getInstance().add(new ConcurrentBeanAccessWarning("jana"))
				.add(new PropertyBindError("name", "errors.required"));
		final List<Map<String, String>> formatted = messages.formatMessages(bundle, Locale.ROOT);
		assertEquals("warning", formatted.get(0).get("type"));
		assertEquals(bundle.getMessage("warnings.bean.concurrent.access", new Object[] { "jana" }, Locale.ROOT),
				formatted.get(0).get("text"));
		assertEquals("name", formatted.get(1).get("property"));
		assertEquals(bundle.getMessage("errors.required", null, new Locale("cs")),
				messages.formatMessages(bundle, new Locale("cs")).get(1).get("text"));
	}

}
