/*
 * Declares the application-wide Spring beans through annotations. A systemConfig holder receives
 * property-file patterns and lists of key patterns, and a placeholder configurer autowired by name
 * resolves ${...} values such as default.locale. Alongside these sit message sources, a messages
 * bean, a config filter, a session locale resolver and several conversion beans. The conversion
 * beans are marked not lazy, so they are created when the context starts.
 */
package spring;

import cz.drabevex.mvc.config.ConfigFilter;
import cz.drabevex.mvc.config.ConfigurationHolder;
import cz.drabevex.mvc.config.ConfigurationPlaceholderConfigurer;
import cz.drabevex.mvc.convert.ConverterManager;
import cz.drabevex.mvc.messages.MessagesImpl;
import cz.drabevex.mvc.spring.Autowire;
import cz.drabevex.mvc.spring.LazyInit;
import cz.drabevex.mvc.spring.ListRow;
import cz.drabevex.mvc.spring.Property;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.spring.SpringBeans;
import cz.drabevex.mvc.spring.SpringFactory;
import cz.drabevex.mvc.spring.convert.ConversionServiceFactory;
import cz.drabevex.mvc.spring.convert.MvcConversionServiceFactoryBean;
import cz.drabevex.mvc.spring.convert.StringToBeanConverterFactory;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

@SpringBeans({
		// The defaults list holds classpath property-file patterns plus "*.version", and the
		// forced list holds key patterns; both are passed as list-valued properties of the holder.
		@SpringBean(id = "systemConfig", type = ConfigurationHolder.class, properties = {
				@Property(name = "useXmlConfig", value = "true"),
				@Property(name = "defaults",
						list = {@ListRow("classpath*:!config/*.properties")
								, @ListRow("classpath*:!config/*/*.properties")
								, @ListRow("*.version")
						}),
				@Property(name = "forced", list = {
						@ListRow("project.version"),
						@ListRow("plugin.*"),
						@ListRow("mvc.*"),
						@ListRow("product.*"),
						@ListRow("*.requiredDbVersion")
				}),
		}),
		@SpringBean(id = "propertyConfigurer", type = ConfigurationPlaceholderConfigurer.class, autowire = Autowire.BY_NAME)
})
public class PrimaryApplicationContextConfig {

	@SpringBean
	ResourceBundleMessageSource parentMessageSource;

	@SpringBean
	ConverterManager converterManager;

	// LazyInit.FALSE makes this and the next two conversion beans instantiate at startup rather
	// than on first lookup.
	@SpringBean(lazyInit = LazyInit.FALSE)
	MvcConversionServiceFactoryBean conversionService;

	@SpringBean(lazyInit = LazyInit.FALSE)
	StringToBeanConverterFactory stringToBeanConverterFactory;

	@SpringBean(lazyInit = LazyInit.FALSE)
	ConversionServiceFactory conversionServiceFactory;

	@SpringBean
	MessagesImpl messages;

	@SpringBean
	ConfigFilter configFilter;

	// Repeats the servlet's locale resolver, reading the same default.locale placeholder.
	@SpringFactory
	public SessionLocaleResolver localeResolver(
			@Value("${default.locale}") Locale defaultLocale) {
		SessionLocaleResolver lr = new SessionLocaleResolver();
		lr.setDefaultLocale(defaultLocale);
		return lr;
	}

	@SpringFactory
	ResourceBundleMessageSource messageSource() {
		ResourceBundleMessageSource ms = new ResourceBundleMessageSource();
		// Basenames are searched in order, so a code defined in "Application" takes precedence
		// over the same code in a later bundle.
		ms.setBasenames("Application", "Beans", "EnumLabels", "cz.drabevex.mvc.Application", "org.springframework.security.messages");
		return ms;
	}
}
