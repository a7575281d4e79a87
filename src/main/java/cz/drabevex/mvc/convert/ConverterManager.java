/*
 * Holds a settable list of extra converters, typed as Object so any of the three converter kinds
 * fits.
 */
package cz.drabevex.mvc.convert;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;

/**
 * Dalsi prevodniky (Converter, ConverterFactory, GenericConverter) pro ConversionService.
 */
public class ConverterManager {

	private List<Object> converters = CollectionUtils.newList();

	public List<Object> getConverters() {
		return converters;
	}

	public void setConverters(final List<Object> converters) {
		this.converters = converters;
	}

}
