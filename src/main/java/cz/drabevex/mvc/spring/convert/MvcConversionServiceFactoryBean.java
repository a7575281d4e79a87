/*
 * Builds the application's formatting conversion service. It collects converters from an optional
 * ConverterManager, adds a string-to-Bean converter factory and a date formatter registrar, and
 * hands all of them to the Spring parent before the parent assembles the service.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.convert.ConverterManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.FormatterRegistrar;
import org.springframework.format.datetime.DateFormatter;
import org.springframework.format.datetime.DateFormatterRegistrar;
import org.springframework.format.support.FormattingConversionServiceFactoryBean;

/**
 * ConversionService aplikace: vychozi prevodniky, data ve tvaru yyyy-MM-dd, prevodniky
 * ConverterManageru a prevod retezce na Bean.
 */
public class MvcConversionServiceFactoryBean extends FormattingConversionServiceFactoryBean {

	/**
	 * Optional, so the bean also works when created with new, as ConversionServiceFactory does; in
	 * that case both fields stay null.
	 */
	@Autowired(required = false)
	private ConverterManager converterManager;

	@Autowired(required = false)
	private StringToBeanConverterFactory stringToBeanConverterFactory;

	@Override
	public void afterPropertiesSet() {
		// Keeps insertion order, and a converter object added twice is registered once.
		final Set<Object> converters = new LinkedHashSet<Object>();
		if (converterManager != null) {
			converters.addAll(converterManager.getConverters());
		}
		converters.add(stringToBeanConverterFactory != null ? stringToBeanConverterFactory
				: new StringToBeanConverterFactory());
		setConverters(converters);
		final DateFormatterRegistrar dates = new DateFormatterRegistrar();
		dates.setFormatter(new DateFormatter("yyyy-MM-dd"));
		setFormatterRegistrars(Collections.<FormatterRegistrar> singleton(dates));
		// Must come last, because the parent builds the service from the converters and registrars
		// set above.
		super.afterPropertiesSet();
	}

}
