/*
 * Converts a string into a Bean subclass by instantiating the target type. It fills the bean
 * either from a plain id or from a brace list of name:value pairs.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.bean.Bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.converter.ConverterFactory;

/**
 * Prevod retezce na Bean: id ("2"), nebo {id:2,labelValue:2,labelText:'Paid'} (hodnoty
 * zapisovatelnych vlastnosti).
 */
public class StringToBeanConverterFactory implements ConverterFactory<String, Bean> {

	/**
	 * Group 1 is the name. Group 3 is the body of a single-quoted value with backslash escapes;
	 * group 2 is an unquoted value up to the next comma or closing brace.
	 */
	private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*:\\s*('((?:[^'\\\\]|\\\\.)*)'|[^,}]*)");

	@Override
	public <T extends Bean> Converter<String, T> getConverter(final Class<T> targetType) {
		return source -> {
			final String text = source.trim();
			if (text.isEmpty()) {
				return null;
			}
			final T bean = BeanUtils.instantiateClass(targetType);
			if (text.startsWith("{")) {
				final BeanWrapper bw = new BeanWrapperImpl(bean);
				final Matcher m = PAIR.matcher(text);
				while (m.find()) {
					if (bw.isWritableProperty(m.group(1))) {
						// For example, labelText:'it\'s' becomes it's after unescaping. Names
						// without a writable property are skipped, and the wrapper converts the
						// string to the property's type.
						bw.setPropertyValue(m.group(1),
								m.group(3) != null ? m.group(3).replaceAll("\\\\(.)", "$1") : m.group(2).trim());
					}
				}
			} else {
				// Text that is not a number fails here with NumberFormatException.
				bean.setId(Integer.valueOf(text));
			}
			return bean;
		};
	}

}
