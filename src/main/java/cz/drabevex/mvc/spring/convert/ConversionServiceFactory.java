package cz.drabevex.mvc.spring.convert;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.ConversionService;

/**
 * Drzi ConversionService aplikace staticky pro kod mimo Spring; bez Springu si ji postavi stejne
 * jako MvcConversionServiceFactoryBean.
 */
public class ConversionServiceFactory {

	private static volatile ConversionService conversionService;

	@Autowired
	public void setConversionService(final ConversionService service) {
		conversionService = service;
	}

	public static ConversionService get() {
		if (conversionService == null) {
			final MvcConversionServiceFactoryBean factory = new MvcConversionServiceFactoryBean();
			factory.afterPropertiesSet();
			conversionService = factory.getObject();
		}
		return conversionService;
	}

}
