package cz.drabevex.mvc.spring.convert;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.ConversionService;
import org.springframework.format.support.DefaultFormattingConversionService;

/**
 * Drzi ConversionService aplikace staticky pro kod mimo Spring; bez Springu pouzije vychozi
 * prevodniky a prevod retezce na Bean.
 */
public class ConversionServiceFactory {

	private static volatile ConversionService conversionService;

	@Autowired
	public void setConversionService(final ConversionService service) {
		conversionService = service;
	}

	public static ConversionService get() {
		if (conversionService == null) {
			final DefaultFormattingConversionService service = new DefaultFormattingConversionService();
			service.addConverterFactory(new StringToBeanConverterFactory());
			conversionService = service;
		}
		return conversionService;
	}

}
