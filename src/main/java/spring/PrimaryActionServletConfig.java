/*
 * Declares the web servlet's Spring beans through annotations: a by-name autowired placeholder
 * configurer, three field-declared beans (a view resolver, a static-file controller and a config
 * controller), and factory methods for a session locale resolver, a locale-change interceptor and
 * a URL handler mapping. The handler mapping ties them together by routing request paths to the
 * controller beans by their string ids, which match the field names configController and
 * staticFileController, and runs the locale interceptor on each request it matches.
 */
package spring;

import cz.drabevex.mvc.config.ConfigController;
import cz.drabevex.mvc.config.ConfigurationPlaceholderConfigurer;
import cz.drabevex.mvc.spring.Autowire;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.spring.SpringBeans;
import cz.drabevex.mvc.spring.SpringFactory;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.servlet.mvc.UrlFilenameViewController;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

@SpringBeans({@SpringBean(id="propertyConfigurer", autowire=Autowire.BY_NAME, type=ConfigurationPlaceholderConfigurer.class)})
public class PrimaryActionServletConfig {

	@SpringBean
	InternalResourceViewResolver internalResourceViewResolver;

	@SpringBean
	UrlFilenameViewController staticFileController;

	@SpringBean
	ConfigController configController;


	@SpringFactory
	public SessionLocaleResolver localeResolver(
			@Value("${default.locale}") Locale defaultLocale) {
		SessionLocaleResolver lr = new SessionLocaleResolver();
		lr.setDefaultLocale(defaultLocale);
		return lr;
	}

	@SpringFactory
	// Intercept user events to change Locale
	public LocaleChangeInterceptor localeChangeInterceptor(){

		LocaleChangeInterceptor ci =  new LocaleChangeInterceptor();
		// change locale with parameter named "lang"
		ci.setParamName("lang");
		return ci;

	}

	@SpringFactory
	// Define URL mapping to invoke particular action beans
	public SimpleUrlHandlerMapping urlMapping(LocaleChangeInterceptor localeChangeInterceptor) {

		SimpleUrlHandlerMapping urlMapping = new SimpleUrlHandlerMapping();
		// pass an instance of localeChangeInterceptor here
		urlMapping.setInterceptors(new Object[]{localeChangeInterceptor});
		// match patterns against the full path
		urlMapping.setAlwaysUseFullPath(true);

		urlMapping.setUrlMap(
				CollectionUtils.newMap(

						"/Config", "configController",
						"/skins/**", "staticFileController",
						"/js/**", "staticFileController",
						"/css/**", "staticFileController",
						"/images/**", "staticFileController",
						"/docs/**", "staticFileController"
				)
		);
		return urlMapping;
	}

}
